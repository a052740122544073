package ca.os.applications.EvCoder.model;

/**
 * Holder for one pub. The ID -1 and empty strings mark fields not yet set. Setters accept null, so
 * text read from the database can be null.
 */
public class PubData {
	/** Pub ID */
	private long _lPubID = -1;

	/** Title */	
	private String _sTitle = "";

	/** Short description */
	private String _sShortDescription = "";

	/** Long description */
	private String _sLongDescription = "";

	/** Practice type ID for the pub */
	private int _iPracticeTypeID;

	/**
	 * Pub object
	 * @param lPubID The pub ID.
	 * @param iPracticeTypeID The practice type.
	 */
	public PubData(long lPubID, int iPracticeTypeID) {		
		// Title and descriptions stay empty until their setters are called.
		_lPubID = lPubID;
		_iPracticeTypeID = iPracticeTypeID;
	}

	/**
	 * Set the pub ID
	 * @param lPubID
	 */
	public void setPubID(long lPubID) {
		_lPubID = lPubID;
	}

	/**
	 * Get the pub ID 
	 * @return
	 */
	public long getPubID() {
		return _lPubID;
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
