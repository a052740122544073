package ca.os.applications.EvCoder.model;

/**
 * Holder for one message. The ID -1 and empty strings mark fields not yet set. Setters accept
 * null, so text read from the database can be null.
 */
public class MessageData {
	/** Message ID */
	private long _lMessageID = -1;

	/** Title */	
	private String _sTitle = "";

	/** Short description */
	private String _sShortDescription = "";

	/** Long description */
	private String _sLongDescription = "";

	/** Practice type ID for the message */
	private int _iPracticeTypeID;

	/**
	 * Message object
	 * @param lMessageID The message ID.
	 * @param iPracticeTypeID The practice type.
	 */
	public MessageData(long lMessageID, int iPracticeTypeID) {		
		// Title and descriptions stay empty until their setters are called.
		_lMessageID = lMessageID;
		_iPracticeTypeID = iPracticeTypeID;
	}

	/**
	 * Set the message ID
	 * @param lMessageID
	 */
	public void setMessageID(long lMessageID) {
		_lMessageID = lMessageID;
	}

	/**
	 * Get the message ID 
	 * @return
	 */
	public long getMessageID() {
		return _lMessageID;
	}
	
	/**
	 * Set the practice type ID 
	 * @param iPracticeTypeID
	 */
	public void setPracticeTypeID(int iPracticeTypeID) {
		_iPracticeTypeID = iPracticeTypeID;
	}

	/**
	 * Get the practice type ID 
	 * @return
	 */
	public int getPracticeTypeID() {
		return _iPracticeTypeID;
	}
	
	/**
	 * Set the title 
	 * @param sTitle
	 */
	public void setTitle(String sTitle) {
		_sTitle = sTitle;
	}

	/**
	 * Get the title
	 * @return
	 */
	public String getTitle() {
		return _sTitle;
	}

	/**
	 * Set the short description 
	 * @param sShortDescription
	 */
	public void setShortDescription(String sShortDescription) {
		_sShortDescription = sShortDescription;
	}

	/**
	 * Get the short description 
	 * @return
	 */
	public String getShortDescription() {
		return _sShortDescription;
	}

	/**
	 * Set the Long description 
	 * @param sLongDescription
	 */
	public void setLongDescription(String sLongDescription) {
		_sLongDescription = sLongDescription;
	}

	/**
	 * Get the Long description 
	 * @return
	 */
	public String getLongDescription() {
		return _sLongDescription;
	}	
}
