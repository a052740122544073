/*
 * Names the messages table and its five columns. MessageDbAdapter builds its inserts, updates,
 * filters and projections from these names.
 */
package ca.os.applications.EvCoder.dataProviders.sqlite;

public class MessageDbColumns
{
	public static final String TAG = "MessageDbAdapter";
	
	public static final String DATABASE_TABLE = "Messages";
	
	public static final String KEY_message_id = "_messageID";
	public static final String KEY_practice_type_id = "practiceTypeID";
	public static final String KEY_title = "title";
	public static final String KEY_short_description = "shortDescription";
	public static final String KEY_long_description = "longDescription";
}
