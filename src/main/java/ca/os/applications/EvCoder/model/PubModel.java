package ca.os.applications.EvCoder.model;

import android.content.Context;
import android.database.Cursor;

import ca.os.applications.EvCoder.dataProviders.sqlite.PubDbAdapter;

import java.util.List;
import java.util.Vector;

/**
 * Wraps PubDbAdapter. Each method opens the adapter and closes it before returning, so no
 * connection is held between calls.
 */
public class PubModel {
	
	/**
	 * Global context. 
	 */
	private Context _context = null;
	
	/**
	 * The database helper for PubData queries.
	 */
	private PubDbAdapter _mPubDbHelper = null;

	/**
	 * Constructor of the PubData model. 
	 * @param context
	 */
	public PubModel(Context context) {
		_context = context;						
		_mPubDbHelper = new PubDbAdapter(_context);			
	}


	/**
	 * Adds an pub in the local database.
	 * @param objPubData
	 * @return PubID
	 */
	public long add(PubData objPubData) {	
		_mPubDbHelper.open();
		// Returns the ID produced by the adapter's insert.
		long lPubID = _mPubDbHelper.add(objPubData);
		_mPubDbHelper.close();
		return lPubID;		
	}
	
	/**
	 * Updates a pub in the local database.
	 * @param objPubData The pub data to update.
	 * @return bReussit true true update all right, false problem occured
	 */
	public boolean update(PubData objPubData) {
		_mPubDbHelper.open();
		boolean bReussit = _mPubDbHelper.update(objPubData);
		_mPubDbHelper.close();
		return bReussit;
	}

	/**
	 * Deletes a single pub in the local database.
	 * @param lPubID The pub ID to delete.
	 * @return bReussit true delete all right, false problem occured
	 */
	public boolean deleteSingle(long lPubID) {
		_mPubDbHelper.open();
		boolean bReussit = _mPubDbHelper.deleteSingle(lPubID);
		_mPubDbHelper.close();
		return bReussit;
	}

	/**
	 * Deletes all pubs in the local database.
	 * @return bReussit true delete all right, false problem occured
	 */
	public boolean deleteAll() {
		_mPubDbHelper.open();
		boolean bReussit = _mPubDbHelper.deleteAll();
		_mPubDbHelper.close();
		return bReussit;
	}
	
	/**
	 * Get a PubData object for a pubID
	 * @param lPubID The pubID to select.
	 * @return Return the PubData for that pub ID.
	 */
	public PubData fetchSingle(long lPubID) {
		// Stays null when no row matches the ID.
		PubData mSinglePub = null;
				
		// Read the pub for this ID
		_mPubDbHelper.open();
		Cursor PubsDataCursor = _mPubDbHelper.fetchSingle(lPubID);
		if (PubsDataCursor != null) {			
			// If several rows match, each one overwrites the previous, so the last row read is
			// returned.
			for(PubsDataCursor.moveToFirst(); !PubsDataCursor.isAfterLast(); PubsDataCursor.moveToNext()) {	
				mSinglePub = getPubDataFromCursor(PubsDataCursor);			
			}
			PubsDataCursor.close();
		}
		_mPubDbHelper.close();
				
		return mSinglePub;
	}
	
	/**
	 * Select a pub for a practiceTypeID.
	 * @param iPracticeTypeID The practiceTypeID to select.
	 * @return Return an pub data object.
	 */
	public PubData getSingleRandomByPracticeType(int iPracticeTypeID) {			
		PubData mPubData = null;
		List<PubData> mAllPubs = getAllByPracticeType(iPracticeTypeID);
		// Returns null when no pub matches the practice type.
		if (mAllPubs != null && mAllPubs.size() > 0)
		{
			// Math.random() is in [0, 1), so the index is in 0..size-1. For example, size 3 and
			// 0.5 give index 1.
			int randomIndex = (int) (Math.random() * mAllPubs.size());
			mPubData = mAllPubs.get(randomIndex);
		}
		return mPubData;			
	}

	/**
	 * Get all pubs for a practice type.
	 * @param iPracticeTypeID The practiceTypeID to select.
	 * @return	Return the vector with all PubData.
	 */
	public List<PubData> getAllByPracticeType(int iPracticeTypeID) {
		List<PubData> alAllPubs = new Vector<PubData>(0);

		// Read all the pubs for this practice type
		_mPubDbHelper.open();
		Cursor PubsDataCursor = _mPubDbHelper.fetchAllByPracticeType(iPracticeTypeID);
		if (PubsDataCursor != null) {			
			// On an empty cursor isAfterLast() is true right away, so the loop does not run and an
			// empty list is returned.
			for(PubsDataCursor.moveToFirst(); !PubsDataCursor.isAfterLast(); PubsDataCursor.moveToNext()) {	
				PubData objSinglePub = getPubDataFromCursor(PubsDataCursor);			

				alAllPubs.add(objSinglePub);
			}
			PubsDataCursor.close();
		}
		_mPubDbHelper.close();
		return alAllPubs;
	}
	
	/**
	 * Create a pub data object
	 * @param PubDataCursor The cursor to read.
	 * @return PubData object.
	 */
	private PubData getPubDataFromCursor(Cursor PubDataCursor) {
		// Column names must match the query result of PubDbAdapter. getColumnIndex returns -1 for
		// a name that is not present.
		PubData objSinglePubData = null;
		
		// Get the content of this pub
		objSinglePubData = new PubData(PubDataCursor.getLong(PubDataCursor.getColumnIndex("_pubID")), PubDataCursor.getInt(PubDataCursor.getColumnIndex("practiceTypeID")));
		objSinglePubData.setTitle(PubDataCursor.getString(PubDataCursor.getColumnIndex("title")));
		objSinglePubData.setShortDescription(PubDataCursor.getString(PubDataCursor.getColumnIndex("shortDescription")));		
		objSinglePubData.setLongDescription(PubDataCursor.getString(PubDataCursor.getColumnIndex("longDescription")));
		
		return objSinglePubData;
	}
}
