/*
 * Holds message and pub lists together; both start empty rather than null.
 */
package ca.os.applications.EvCoder.model;

import java.util.ArrayList;
import java.util.List;

public class MessagesAndPubsData {
    public List<MessageData> MessagesArray = new ArrayList<MessageData>();
    public List<PubData> PubsArray = new ArrayList<PubData>();
}
