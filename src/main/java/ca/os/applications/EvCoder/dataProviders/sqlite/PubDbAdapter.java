/*
 * Stores and retrieves rows of the pubs table through the handle opened by BaseDbAdapter, copying
 * the five PubData fields into the columns named in PubDbColumns. open() must run before any other
 * method and close() after the last one. Both fetch methods return a live Cursor that the caller
 * must close.
 */
package ca.os.applications.EvCoder.dataProviders.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import ca.os.applications.EvCoder.model.PubData;

public class PubDbAdapter extends BaseDbAdapter{
	/**
	 * Duplicated from the base because the base field is private and open() needs a context.
	 */
	private final Context mCtx;

	public PubDbAdapter(Context ctx) {
		super(ctx);
		this.mCtx = ctx;
	}

	/**
	 * Matches the base open() but is typed to return PubDbAdapter, which allows chained calls such
	 * as new PubDbAdapter(ctx).open().add(p).
	 */
	@Override
	public PubDbAdapter open() throws SQLException {
		mDbHelper = new BaseDbAdapter.DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Yields the inserted row ID, or -1 when the insert fails.
	 */
	public long add(PubData objPubData) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(PubDbColumns.KEY_pub_id, objPubData.getPubID());
		initialValues.put(PubDbColumns.KEY_practice_type_id, objPubData.getPracticeTypeID());
		initialValues.put(PubDbColumns.KEY_title, objPubData.getTitle());
		initialValues.put(PubDbColumns.KEY_short_description, objPubData.getShortDescription());
		initialValues.put(PubDbColumns.KEY_long_description, objPubData.getLongDescription());

		return mDb.insert(PubDbColumns.DATABASE_TABLE, null, initialValues);
	}

	public boolean update(PubData objPubData) {
		ContentValues initialValues = new ContentValues();
		int iUpdateResult = -1;
		
		initialValues.put(PubDbColumns.KEY_pub_id, objPubData.getPubID());
		initialValues.put(PubDbColumns.KEY_practice_type_id, objPubData.getPracticeTypeID());
		initialValues.put(PubDbColumns.KEY_title, objPubData.getTitle());
		initialValues.put(PubDbColumns.KEY_short_description, objPubData.getShortDescription());
		initialValues.put(PubDbColumns.KEY_long_description, objPubData.getLongDescription());
		
		// Every row whose pub ID equals the object's ID gets all five columns overwritten, and a
		// count of 0 makes the method return false.
		iUpdateResult = mDb.update(PubDbColumns.DATABASE_TABLE, initialValues, PubDbColumns.KEY_pub_id + "=?", new String[] {String.valueOf(objPubData.getPubID())});
		
		return (iUpdateResult > 0);
	}

	/**
	 * The ID is written directly into the where clause, for example "_pubID=12".
	 */
	public boolean deleteSingle(long lPubID) {
		return mDb.delete(PubDbColumns.DATABASE_TABLE, PubDbColumns.KEY_pub_id + "=" + lPubID, null) > 0;
	}

	/**
	 * Clears the whole table and reports true only if at least one row existed.
	 */
	public boolean deleteAll() {
		return mDb.delete(PubDbColumns.DATABASE_TABLE, null, null) > 0;
	}
	
	public Cursor fetchAllByPracticeType(int iPracticeTypeID) {
		String sFilter = null;
		// practice type 3 applies to every practice
		switch (iPracticeTypeID) {
			// Types 1 and 2 get their own rows plus type 3 rows. Every other value, including
			// negatives, gets only type 3 rows.
			case 1:
				sFilter = " (" + PubDbColumns.KEY_practice_type_id + "=" + iPracticeTypeID + " OR " + PubDbColumns.KEY_practice_type_id + "=3) ";
				break;

			case 2:
				sFilter = " (" + PubDbColumns.KEY_practice_type_id + "=" + iPracticeTypeID + " OR " + PubDbColumns.KEY_practice_type_id + "=3) ";
				break;
				
			default:
				sFilter = PubDbColumns.KEY_practice_type_id + "=3";
				break;
		}
		return mDb.query(PubDbColumns.DATABASE_TABLE, new String[] {PubDbColumns.KEY_pub_id, PubDbColumns.KEY_practice_type_id, PubDbColumns.KEY_title, PubDbColumns.KEY_short_description, PubDbColumns.KEY_long_description}, sFilter, null, null, null, null, null);
	}
	
	/**
	 * Returns a cursor of zero or more rows, because nothing prevents duplicate pub IDs.
	 */
	public Cursor fetchSingle(long lPubID) {
		return mDb.query(PubDbColumns.DATABASE_TABLE, new String[] {PubDbColumns.KEY_pub_id, PubDbColumns.KEY_practice_type_id, PubDbColumns.KEY_title, PubDbColumns.KEY_short_description, PubDbColumns.KEY_long_description}, 
				PubDbColumns.KEY_pub_id + "=" + String.valueOf(lPubID), null, null, null, null, null);
	}

}
