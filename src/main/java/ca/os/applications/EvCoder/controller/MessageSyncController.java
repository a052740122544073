/*
 * Checks whether the stored messages and pubs are more than a day old and, on request, replaces
 * them with fresh data from the web service. The constructor compares the stored last sync time
 * with the current time once and keeps the answer for getIsSyncNeeded. A caller registers its
 * success and error handlers, then calls syncFromWeb. syncFromWeb gives two handlers of its own to
 * a new WebServiceController and starts its request. When the reply arrives, the local message and
 * pub stores are rewritten, the sync date may be updated, and a copy of the incoming Message goes
 * to the caller's success or error handler.
 */
package ca.os.applications.EvCoder.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.model.MessageData;
import ca.os.applications.EvCoder.model.MessageModel;
import ca.os.applications.EvCoder.model.MessagesAndPubsData;
import ca.os.applications.EvCoder.model.PubData;
import ca.os.applications.EvCoder.model.PubModel;

import java.util.Date;

public class MessageSyncController {
	private Context _mContext = null;
	private Handler _SyncFromWebSuccessHandler;
	private Handler _SyncFromWebErrorHandler;
	
	/**
	 * Set only by the constructor and never recomputed, so a controller reports staleness as of
	 * the moment it was built.
	 */
	private boolean _bSyncFromWeb = false;

	public MessageSyncController(Context mContext) {
		_mContext = mContext;

		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
		// With no stored date this stays 0, so the gap below is the whole time since the epoch and
		// a sync is needed on first run.
		long lLastSyncDate = 0;
		if(mSharedPreferencesHelper.getLastSyncDate() != null) {
			lLastSyncDate = mSharedPreferencesHelper.getLastSyncDate().getTime();
		}

		long lCurrentDateTime = new Date().getTime();
		if((lCurrentDateTime - lLastSyncDate) > 86400000) { // 86400000 = number of ms in a day (24 hours #1 day)
			_bSyncFromWeb = true;
		}
	}
	
	public boolean getIsSyncNeeded() {
		return _bSyncFromWeb;
	}

	/**
	 * The handler fields are read when the reply arrives, not when syncFromWeb is called, so a
	 * handler set or removed later still applies; a null handler means that outcome is dropped
	 * without notice.
	 */
	public void setSyncFromWebSuccessHandler(Handler SyncFromWebSuccessHandler) {
		_SyncFromWebSuccessHandler = SyncFromWebSuccessHandler;
	}

	public void removeSyncFromWebSuccessHandler() {
		_SyncFromWebSuccessHandler = null;
	}

	public void setSyncFromWebErrorHandler(Handler SyncFromWebErrorHandler) {
		_SyncFromWebErrorHandler = SyncFromWebErrorHandler;
	}

	public void removeSyncFromWebErrorHandler() {
		_SyncFromWebErrorHandler = null;
	}


	/**
	 * Both Handlers created here use the calling thread's Looper, so this must run on a thread
	 * that has one, and the callbacks later run on that same thread.
	 */
	public void syncFromWeb() {
		Log.w(MessageSyncController.class.getSimpleName(), "Appel de syncFromWeb()");

		WebServiceController mWebServiceController = new WebServiceController(_mContext);
		mWebServiceController.setGetMessagesSuccessHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				// The received Message belongs to the dispatch in progress and cannot be sent
				// again, so its fields are copied into a new Message that is forwarded to the
				// caller.
				Message mMessageToBubbleUp = new Message();
				mMessageToBubbleUp.copyFrom(message);

				Log.w(MessageSyncController.class.getSimpleName(), "Appel de GetMessagesSuccessHandler");
				
				if(message.obj != null) {
					MessageModel mMessageModel = new MessageModel(_mContext);
					// Both stores are emptied as soon as a non-null payload arrives, before its
					// contents are checked, so a payload with no entries leaves them empty and
					// reports an error.
					mMessageModel.deleteAll();
					
					PubModel mPubModel = new PubModel(_mContext);
					mPubModel.deleteAll();

					MessagesAndPubsData mMessagesAndPubsData = (MessagesAndPubsData)message.obj;
					if(mMessagesAndPubsData != null) {
						// Any single added entry sets this; for example, zero messages and one pub
						// still count as a successful sync and update the stored date.
						boolean bDoUpdateDateSync = false;

						if(mMessagesAndPubsData.MessagesArray != null) {
							for(MessageData mSingleMessage : mMessagesAndPubsData.MessagesArray) {
								mMessageModel.add(mSingleMessage);
								
								bDoUpdateDateSync = true;
							}
						}
						
						if(mMessagesAndPubsData.PubsArray != null) {
							for(PubData mSinglePub : mMessagesAndPubsData.PubsArray) {
								mPubModel.add(mSinglePub);
								
								bDoUpdateDateSync = true;
							}
						}
						
						if(bDoUpdateDateSync == true) {
							Log.w(MessageSyncController.class.getSimpleName(), "Met a jour date dernier update");

							// Update last sync date :
							SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
							mSharedPreferencesHelper.setLastSyncDate(new Date());

							if(_SyncFromWebSuccessHandler != null) {
								_SyncFromWebSuccessHandler.sendMessage(mMessageToBubbleUp);
							}
						} else {
							Log.w(MessageSyncController.class.getSimpleName(), "Appel de GetMessagesErrorHandler 1");

							if(_SyncFromWebErrorHandler != null) {
								_SyncFromWebErrorHandler.sendMessage(mMessageToBubbleUp);
							}
						}
					} else {
						Log.w(MessageSyncController.class.getSimpleName(), "Appel de GetMessagesErrorHandler 2");

						if(_SyncFromWebErrorHandler != null) {
							_SyncFromWebErrorHandler.sendMessage(mMessageToBubbleUp);
						}
					}
				} else {
					Log.w(MessageSyncController.class.getSimpleName(), "Appel de GetMessagesErrorHandler 3");

					if(_SyncFromWebErrorHandler != null) {
						_SyncFromWebErrorHandler.sendMessage(mMessageToBubbleUp);
					}
				}
			}
		});
		mWebServiceController.setGetMessagesErrorHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				Message mMessageToBubbleUp = new Message();
				mMessageToBubbleUp.copyFrom(message);

				Log.w(MessageSyncController.class.getSimpleName(), "Appel de GetMessagesErrorHandler 4");
				
				if(_SyncFromWebErrorHandler != null) {
					_SyncFromWebErrorHandler.sendMessage(mMessageToBubbleUp);
				}
			}
		});
		mWebServiceController.getMessages();
	}		
}
