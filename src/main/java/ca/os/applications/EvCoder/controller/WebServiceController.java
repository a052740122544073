/*
 * Requests the current messages and pubs from the web service and turns the JSON reply into a
 * MessagesAndPubsData. getMessages builds a request body holding an API key, the stored email and
 * a practice number, and POSTs it through OSURLOperation. A local Handler receives the outcome,
 * parses it, and sends a new Message to the registered success handler (what 1, obj the data) or
 * error handler (what 0, obj an error text or null). The handler fields are read only when the
 * reply arrives, so callers must set them before then.
 */
package ca.os.applications.EvCoder.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ca.os.applications.EvCoder.ConfigFile;
import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.OSURLOperation;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.model.MessageData;
import ca.os.applications.EvCoder.model.MessagesAndPubsData;
import ca.os.applications.EvCoder.model.PubData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceController {
	/**
	 *  Error code returned from webSite.
	 *   - When an error is detected for Parameters missing the Code = 14;
	 *   - In case of server error, the Code = 4;
	 *   - In case of data access error the Code = 4;
	 *   - In case of Authentication error the Code = 5;
	 *   - In case of Authorization error the Code = 6;
	 *   - In case of non-HTTPS access the Code = 12;
	 * @var final Integer 
	 */
	private static final int WS_ERROR_CODE_UNMANAGED = 4;
	private static final int WS_ERROR_CODE_AUTHENTICATION = 5;
	private static final int WS_ERROR_CODE_AUTHORIZATION = 6;
	private static final int WS_ERROR_CODE_NON_SECURE_ACCESS = 12;
	private static final int WS_ERROR_CODE_MISSING_FIELDS = 14;
	
    /**
     * Success code returned from webSite.
     * @var final Integer
     */
    private static final int WS_SUCCESS_CODE = 1;
    
    /**
     * Is Pub or message ID from Web Service result
     * 
     */
    private static final int WS_TYPE_MESSAGE_ID = 1;
    /**
     * During parsing, an entry whose Type matches neither this constant nor the message one is
     * skipped.
     */
    private static final int WS_TYPE_PUB_ID = 2;
	
	private Context _mContext = null;
	private Handler _GetMessagesSuccessHandler;
	private Handler _GetMessagesErrorHandler;

	public WebServiceController(Context mContext) {
		_mContext = mContext;
	}

	public void setGetMessagesSuccessHandler(Handler GetMessagesSuccessHandler) {
		_GetMessagesSuccessHandler = GetMessagesSuccessHandler;
	}

	public void removeGetMessagesSuccessHandler() {
		_GetMessagesSuccessHandler = null;
	}

	public void setGetMessagesErrorHandler(Handler GetMessagesErrorHandler) {
		_GetMessagesErrorHandler = GetMessagesErrorHandler;
	}

	public void removeGetMessagesErrorHandler() {
		_GetMessagesErrorHandler = null;
	}

	/**
	 * The Handler below uses the calling thread's Looper, so this must be called from a thread
	 * that has one. OSURLOperation reports back to it with what set to OSURLOPT_DID_ERROR or
	 * OSURLOPT_DID_SUCCEED, and any other what value is ignored.
	 */
	public void getMessages() {
		Log.w(WebServiceController.class.getSimpleName(), "APPEL DE GetMessages()");
		
		// Parses the web service response and forwards the result to the registered handlers :
		Handler handler = new Handler()

		{
			@Override
			public void handleMessage(Message message)

			{
				Log.w(WebServiceController.class.getSimpleName(), "message = " + message.obj);
				
				switch (message.what)

				{

				case OSURLOperation.OSURLOPT_DID_ERROR:
					if (_GetMessagesErrorHandler != null) {
						// A transport failure carries no text: the error handler gets what 0 and a
						// null obj.
						Message ResponseMessageError = Message.obtain(_GetMessagesErrorHandler, 0, null);
						_GetMessagesErrorHandler.sendMessage(ResponseMessageError);
					}

					break;
				case OSURLOperation.OSURLOPT_DID_SUCCEED:
					// The reply is read as a root object whose d member holds a Result object with
					// an integer Code and a Messages array.
					String response = (String)message.obj;
					
					// JSON parsing part
					JSONObject mRootJSON = null;
					String sErrorMessage = "";
					// If parsing fails, mRootJSON stays null and the exception text is kept for
					// the error handler in the last branch below.
					try {
						mRootJSON = new JSONObject(response);
					} catch (JSONException e) {
						sErrorMessage = "INTERNAL PARSING ERROR : " + e.getMessage();
					}
					
					Log.w(WebServiceController.class.getSimpleName(), "response = " + response);

					JSONObject mResultJSON = null;
					if(mRootJSON != null) {
						// A missing or non-object d or Result leaves mResultJSON null, which is
						// reported as the error for a missing Result.
						try {
							// trying to get array knowing that it is a child of "d"
							mResultJSON = mRootJSON.getJSONObject("d").getJSONObject("Result"); 
						} catch (Exception e) {
						} 
						
						if(mResultJSON != null) {
							// Stays -1 when Code is absent or not an integer, which fails the
							// success test and is reported as RESULT ERROR CODE : -1.
							int iResultCode = -1;

							try {
								iResultCode = mResultJSON.getInt("Code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if(iResultCode == WS_SUCCESS_CODE) {
								MessagesAndPubsData mMessagesAndPubsData = new MessagesAndPubsData();
								
								JSONArray mMessagesJSONArray = null;
								// A missing Messages array is only logged, and the success handler
								// still receives an empty MessagesAndPubsData.
								try {
									// Le tableau est sense etre enfant de d
									mMessagesJSONArray = mRootJSON.getJSONObject("d").getJSONArray("Messages"); 
								} catch (JSONException e) {
									Log.w(WebServiceController.class.getSimpleName(), "ERROR #1 = " + e.getMessage());

									e.printStackTrace();
								} 
								
								if(mMessagesJSONArray != null) {
									if (mMessagesJSONArray.length() > 0) {
										int iMessagesQty = mMessagesJSONArray.length();
										// Each entry is parsed inside its own try, so an entry
										// lacking Type, MessageId, Practice, Title, ShortDesc or
										// Body is logged and skipped while the others are kept.
										// Type 1 yields a MessageData, type 2 a PubData.
										for (int iCompteur = 0; iCompteur < iMessagesQty; iCompteur++) {
											try {
												if (((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("Type") == WS_TYPE_MESSAGE_ID) {
													MessageData mSingleMessage = new MessageData(((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("MessageId"), ((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("Practice"));
													mSingleMessage.setTitle(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("Title"));
													mSingleMessage.setShortDescription(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("ShortDesc"));
													mSingleMessage.setLongDescription(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("Body"));

													mMessagesAndPubsData.MessagesArray.add(mSingleMessage);
												} else if (((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("Type") == WS_TYPE_PUB_ID) {
													PubData mSinglePub = new PubData(((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("MessageId"), ((JSONObject) mMessagesJSONArray.get(iCompteur)).getInt("Practice"));
													mSinglePub.setTitle(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("Title"));
													mSinglePub.setShortDescription(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("ShortDesc"));
													mSinglePub.setLongDescription(((JSONObject) mMessagesJSONArray.get(iCompteur)).getString("Body"));

													mMessagesAndPubsData.PubsArray.add(mSinglePub);
												}
											} catch (Exception e) {
												Log.w(WebServiceController.class.getSimpleName(), "ERROR #2 = " + e.getMessage());
											}
										}
									}
								}
								
								if (_GetMessagesSuccessHandler != null) {
									// what 1 marks success, and obj carries the parsed lists.
									Message ResponseMessageSucceed = Message.obtain(
											_GetMessagesSuccessHandler,
											1,
											mMessagesAndPubsData
									);
									_GetMessagesSuccessHandler.sendMessage(ResponseMessageSucceed);
								}
							} else {
								if (_GetMessagesErrorHandler != null) {
									Message ResponseMessageError = Message.obtain(
											_GetMessagesErrorHandler,
											0,
											"RESULT ERROR CODE : " + String.valueOf(iResultCode)
									);
									_GetMessagesErrorHandler.sendMessage(ResponseMessageError);
								}
							}
						} else {
							if (_GetMessagesErrorHandler != null) {
								Message ResponseMessageError = Message.obtain(
										_GetMessagesErrorHandler,
										0,
										"ERROR : aucun tableau Result n'a \u00e9t\u00e9 retourn\u00e9."
								);
								_GetMessagesErrorHandler.sendMessage(ResponseMessageError);
							}
						}
					} else {
						if (_GetMessagesErrorHandler != null) {
							Message ResponseMessageError = Message.obtain(
								_GetMessagesErrorHandler,
								0,
								sErrorMessage
							);
							_GetMessagesErrorHandler.sendMessage(ResponseMessageError);
						}
					}

					break;
				}

			}
		};

		// Each field goes in under its own try, so a failure on one leaves only that field out.
		// putOpt adds nothing for a null value, so a missing stored email omits Email.
		JSONObject objRequestInJSON = new JSONObject();
		try {
			objRequestInJSON.putOpt("ApiKey", "YOUR_API_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
		try {
			objRequestInJSON.putOpt("Email", mSharedPreferencesHelper.getEmailAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Practice is 1 when the stored type equals the first entry of the answer-id resource
			// array and 2 for any other value; for example, a stored type equal to the array's
			// second entry sends 2. A null stored type throws inside the try, so Practice is left
			// out.
			if(mSharedPreferencesHelper.getTypeOfPractice().equals(_mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0])) {
				objRequestInJSON.putOpt("Practice", 1);
			} else {
				objRequestInJSON.putOpt("Practice", 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The three fields are nested under a single request member of the posted object.
		JSONObject objRequestWraperInJSON = new JSONObject();
	    try {
	    	objRequestWraperInJSON.putOpt("request", objRequestInJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	    Log.w(WebServiceController.class.getSimpleName(), "objRequestInJSON = " + objRequestWraperInJSON.toString());
		
		Map<String, String> headersArray = new HashMap<String, String>();
		// The wrapper is posted as JSON text with this Content-Type. The reply returns
		// asynchronously to the handler above, so getMessages returns before any handler fires.
		headersArray.put("Content-Type", "application/json");

		// On creer OSURLOperation en mode POST
		new OSURLOperation(handler).post(ConfigFile.WEBSERVICE_GET_MESSAGES_URL, objRequestWraperInJSON.toString(), headersArray);
	}
}
