/*
 * Reads and writes rows of the messages table through the handle opened by BaseDbAdapter, mapping
 * MessageData fields one to one onto the five columns named in MessageDbColumns. Callers must call
 * open() first, since every method uses mDb, and close() when done. The query method returns a
 * live Cursor that the caller has to close.
 */
package ca.os.applications.EvCoder.dataProviders.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import ca.os.applications.EvCoder.model.MessageData;

public class MessageDbAdapter extends BaseDbAdapter{
	/**
	 * Kept here because the base class's copy is private and open() needs it.
	 */
	private final Context mCtx;

	public MessageDbAdapter(Context ctx) {
		super(ctx);
		this.mCtx = ctx;
	}

	/**
	 * Repeats the steps of the base open() but returns MessageDbAdapter, so callers can chain
	 * calls without a cast.
	 */
	@Override
	public MessageDbAdapter open() throws SQLException {
		mDbHelper = new BaseDbAdapter.DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns the new row ID, or -1 if the insert fails.
	 */
	public long add(MessageData objMessageData) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(MessageDbColumns.KEY_message_id, objMessageData.getMessageID());
		initialValues.put(MessageDbColumns.KEY_practice_type_id, objMessageData.getPracticeTypeID());
		initialValues.put(MessageDbColumns.KEY_title, objMessageData.getTitle());
		initialValues.put(MessageDbColumns.KEY_short_description, objMessageData.getShortDescription());
		initialValues.put(MessageDbColumns.KEY_long_description, objMessageData.getLongDescription());

		return mDb.insert(MessageDbColumns.DATABASE_TABLE, null, initialValues);
	}

	public boolean update(MessageData objMessageData) {
		ContentValues initialValues = new ContentValues();
		int iUpdateResult = -1;
		
		initialValues.put(MessageDbColumns.KEY_message_id, objMessageData.getMessageID());
		initialValues.put(MessageDbColumns.KEY_practice_type_id, objMessageData.getPracticeTypeID());
		initialValues.put(MessageDbColumns.KEY_title, objMessageData.getTitle());
		initialValues.put(MessageDbColumns.KEY_short_description, objMessageData.getShortDescription());
		initialValues.put(MessageDbColumns.KEY_long_description, objMessageData.getLongDescription());
		
		// Matches by message ID and rewrites all five columns. The table has no uniqueness
		// constraint, so every row with that ID is changed, and false is returned when no row
		// matched.
		iUpdateResult = mDb.update(MessageDbColumns.DATABASE_TABLE, initialValues, MessageDbColumns.KEY_message_id+ "=?", new String[] {String.valueOf(objMessageData.getMessageID())});
		
		return (iUpdateResult > 0);
	}

	public boolean deleteSingle(long lMessageID) {
		return mDb.delete(MessageDbColumns.DATABASE_TABLE, MessageDbColumns.KEY_message_id + "=" + lMessageID, null) > 0;
	}

	/**
	 * A null where clause removes every row, and false is returned when the table was already
	 * empty.
	 */
	public boolean deleteAll() {
		return mDb.delete(MessageDbColumns.DATABASE_TABLE, null, null) > 0;
	}
	
	public Cursor fetchAllByPracticeType(int iPracticeTypeID) {
		Log.w(MessageDbAdapter.class.getSimpleName(), "fetchAllByPracticeType(iPracticeTypeID = " + iPracticeTypeID+ ")");
		String sFilter = null;
		// practice type 3 applies to every practice
		switch (iPracticeTypeID) {
			// For ID 2 the filter becomes " (practiceTypeID=2 OR practiceTypeID=3) ". Any ID other
			// than 1 or 2, such as 0 or 5, falls to the default and sees only type 3 rows.
			case 1:
				sFilter = " (" + MessageDbColumns.KEY_practice_type_id + "=" + iPracticeTypeID + " OR " + MessageDbColumns.KEY_practice_type_id + "=3) ";
				break;

			case 2:
				sFilter = " (" + MessageDbColumns.KEY_practice_type_id + "=" + iPracticeTypeID + " OR " + MessageDbColumns.KEY_practice_type_id + "=3) ";
				break;
				
			default:
				sFilter = MessageDbColumns.KEY_practice_type_id + "=3";
				break;
		}
		// Columns come back in the listed order, so index 0 of the cursor is the message ID.
		return mDb.query(MessageDbColumns.DATABASE_TABLE, new String[] {MessageDbColumns.KEY_message_id, MessageDbColumns.KEY_practice_type_id, MessageDbColumns.KEY_title, MessageDbColumns.KEY_short_description, MessageDbColumns.KEY_long_description}, sFilter, null, null, null, null, null);
	}

}
