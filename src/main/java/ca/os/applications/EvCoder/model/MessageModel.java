package ca.os.applications.EvCoder.model;

import android.content.Context;
import android.database.Cursor;

import ca.os.applications.EvCoder.dataProviders.sqlite.MessageDbAdapter;

import java.util.List;
import java.util.Vector;

/**
 * Wraps MessageDbAdapter. Each method opens the adapter and closes it before returning, so no
 * connection is held between calls.
 */
public class MessageModel {

	/**
	 * Global context. 
	 */
	private Context _context = null;

	/**
	 * The database helper for MessageData queries.
	 */
	private MessageDbAdapter _mMessageDbHelper = null;

	/**
	 * Constructor of the MessageData model. 
	 * @param context
	 */
	public MessageModel(Context context) {
		_context = context;
		_mMessageDbHelper = new MessageDbAdapter(_context);			
	}


	/**
	 * Adds an message in the local database.
	 * @param objMessageData
	 * @return MessageID
	 */
	public long add(MessageData objMessageData) {	
		// Returns the ID produced by the adapter's insert.
		_mMessageDbHelper.open();
		long lMessageID = _mMessageDbHelper.add(objMessageData);
		_mMessageDbHelper.close();
		return lMessageID;		
	}

	/**
	 * Updates a message in the local database.
	 * @param objMessageData The message data to update.
	 * @return bReussit true true update all right, false problem occured
	 */
	public boolean update(MessageData objMessageData) {
		_mMessageDbHelper.open();
		boolean bReussit = _mMessageDbHelper.update(objMessageData);
		_mMessageDbHelper.close();
		return bReussit;
	}

	/**
	 * Deletes a single message in the local database.
	 * @param lMessageID The message ID to delete.
	 * @return bReussit true delete all right, false problem occured
	 */
	public boolean deleteSingle(long lMessageID) {
		_mMessageDbHelper.open();
		boolean bReussit = _mMessageDbHelper.deleteSingle(lMessageID);
		_mMessageDbHelper.close();
		return bReussit;
	}

	/**
	 * Deletes all messages in the local database.
	 * @return bReussit true delete all right, false problem occured
	 */
	public boolean deleteAll() {
		_mMessageDbHelper.open();
		boolean bReussit = _mMessageDbHelper.deleteAll();
		_mMessageDbHelper.close();
		return bReussit;
	}
	
	/**
	 * Select a message for a practiceTypeID.
	 * @param iPracticeTypeID The practiceTypeID to select.
	 * @return Return an message data object.
	 */
	public MessageData getSingleRandomByPracticeType(int iPracticeTypeID) {			
		MessageData mMessageData = null;
		List<MessageData> mAllMessage = getAllByPracticeType(iPracticeTypeID);
		// Returns null when no message matches the practice type.
		if (mAllMessage != null && mAllMessage.size() > 0)
		{
			// Math.random() is in [0, 1), so the index is in 0..size-1. For example, size 4 and
			// 0.99 give index 3.
			int randomIndex = (int) (Math.random() * mAllMessage.size());
			mMessageData = mAllMessage.get(randomIndex);
		}
		return mMessageData;			
	}

	/**
	 * Get all messages for a practice type.
	 * @param iPracticeTypeID The practiceTypeID to select.
	 * @return	Return the vector with all MessageData.
	 */
	public List<MessageData> getAllByPracticeType(int iPracticeTypeID) {
		// Rows are copied into objects because the cursor is closed before returning.
		List<MessageData> alAllMessages = new Vector<MessageData>(0);

		// Read all the messages for this practice type
		_mMessageDbHelper.open();
		Cursor MessagesDataCursor = _mMessageDbHelper.fetchAllByPracticeType(iPracticeTypeID);
		if (MessagesDataCursor != null) {			
			// On an empty cursor isAfterLast() is true right away, so the loop does not run and an
			// empty list is returned.
			for(MessagesDataCursor.moveToFirst(); !MessagesDataCursor.isAfterLast(); MessagesDataCursor.moveToNext()) {	
				MessageData objSingleMessage = getMessageDataFromCursor(MessagesDataCursor);			

				alAllMessages.add(objSingleMessage);
			}
			MessagesDataCursor.close();
		}
		_mMessageDbHelper.close();
		return alAllMessages;
	}
	
	/**
	 * Create a message data object
	 * @param MessageDataCursor The cursor to read.
	 * @return MessageData object.
	 */
	private MessageData getMessageDataFromCursor(Cursor MessageDataCursor) {
		// Column names must match the query result of MessageDbAdapter. getColumnIndex returns -1
		// for a name that is not present.
		MessageData objSingleMessageData = null;
		
		// Get the content of this message
		objSingleMessageData = new MessageData(MessageDataCursor.getLong(MessageDataCursor.getColumnIndex("_messageID")), MessageDataCursor.getInt(MessageDataCursor.getColumnIndex("practiceTypeID")));
		objSingleMessageData.setTitle(MessageDataCursor.getString(MessageDataCursor.getColumnIndex("title")));
		objSingleMessageData.setShortDescription(MessageDataCursor.getString(MessageDataCursor.getColumnIndex("shortDescription")));		
		objSingleMessageData.setLongDescription(MessageDataCursor.getString(MessageDataCursor.getColumnIndex("longDescription")));
		
		return objSingleMessageData;
	}
}
