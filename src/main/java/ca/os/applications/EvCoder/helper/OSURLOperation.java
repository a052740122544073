/*
 * Performs one HTTP request and reports its progress to a Handler as messages. A verb method such
 * as get or post stores the request fields and passes the object to ConnectionManager.push. When
 * run() executes, it sends DID_START, performs the request, sends DID_SUCCEED or DID_ERROR, and
 * finally calls ConnectionManager.didComplete. Text results arrive as the body string in obj with
 * the status code in arg1, while bitmap requests deliver a decoded Bitmap. Calling create again
 * before run() overwrites the fields of the earlier request.
 */
package ca.os.applications.EvCoder.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class OSURLOperation implements Runnable
{
	public static final int OSURLOPT_DID_START = 0;
	public static final int OSURLOPT_DID_ERROR = 1;
	public static final int OSURLOPT_DID_SUCCEED = 2;

	/**
	 * These are internal request kinds. BITMAP must stay the largest, because run() uses method <
	 * BITMAP to pick the text-response path.
	 */
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int BITMAP = 4;

	/**
	 * create() replaces this with the caller's map, which may be null, so every branch of run()
	 * checks for null or empty before adding headers.
	 */
	private Map<String, String> headersArray = new HashMap<String, String>();

	private Handler handler;

	private String url;
	private String data;
	private int method;

	private HttpClient httpClient;

	public OSURLOperation(Handler _handler)
	{
		handler = _handler;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this constructor must be
	 * called on a thread that has one, and messages are delivered on that thread.
	 */
	public OSURLOperation()
	{
		this(new Handler());
	}

	public void create(int method, String url, String data, Map<String, String> sendHeaders)
	{
		this.method = method;
		this.url = url;
		this.data = data;
		this.headersArray = sendHeaders;

		ConnectionManager.getInstance().push(this);
	}

	public void get(String url)
	{
		create(GET, url, null, null);
	}

	public void get(String url, Map<String, String> sendHeaders)
	{
		create(GET, url, null, sendHeaders);
	}

	public void post(String url, String data)
	{
		create(POST, url, data, null);
	}

	public void post(String url, String data, Map<String, String> sendHeaders)
	{
		create(POST, url, data, sendHeaders);
	}

	public void put(String url, String data)
	{
		create(PUT, url, data, null);
	}

	public void put(String url, String data, Map<String, String> sendHeaders)
	{
		create(PUT, url, data, sendHeaders);
	}

	public void delete(String url)
	{
		create(DELETE, url, null, null);
	}

	public void delete(String url, Map<String, String> sendHeaders)
	{
		create(DELETE, url, null, sendHeaders);
	}

	public void bitmap(String url)
	{
		create(BITMAP, url, null, null);
	}

	public void bitmap(String url, Map<String, String> sendHeaders)
	{
		create(BITMAP, url, null, sendHeaders);
	}

	public void run()
	{
		handler.sendMessage(Message.obtain(handler, OSURLOPT_DID_START));

		httpClient = new DefaultHttpClient();

		// Sets a socket read timeout of 25000 ms, so a read that stalls for 25 seconds throws and
		// is reported as DID_ERROR by the catch below.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 25000);

		HttpResponse response = null;
		try
		{
			switch (method)
			{
				case GET:
				{
					HttpGet objGet = new HttpGet(url);
					if(headersArray != null && headersArray.size() > 0)
					{
						Set<String> searchSet = headersArray.keySet();
						for(String searchKey : searchSet)
						{
							objGet.addHeader(searchKey, headersArray.get(searchKey));
						}
					}
					response = httpClient.execute(objGet);

					Log.w(OSURLOperation.class.getSimpleName(), "RESPONSE : " + response.toString()); 
					break;
				}
				case POST:
				{
					HttpPost httpPost = new HttpPost(url);
					// The StringEntity constructor throws for null data, and the catch below turns
					// that into DID_ERROR.
					httpPost.setEntity(new StringEntity(data));

					if(headersArray != null && headersArray.size() > 0)
					{
						Set<String> searchSet = headersArray.keySet();
						for(String searchKey : searchSet)
						{
							httpPost.addHeader(searchKey, headersArray.get(searchKey));
							// Only header names reach the log. Values are replaced by <hidden>.
							Log.w(OSURLOperation.class.getSimpleName(), searchKey + " = <hidden>");
						}
					}
					response = httpClient.execute(httpPost);
					Log.w(OSURLOperation.class.getSimpleName(), "RESPONSE  : " + response.toString());
					break;
				}
				case PUT:
				{
					HttpPut httpPut = new HttpPut(url);
					httpPut.setEntity(new StringEntity(data));

					if(headersArray != null && headersArray.size() > 0)
					{
						Set<String> searchSet = headersArray.keySet();
						for(String searchKey : searchSet)
						{
							httpPut.addHeader(searchKey, headersArray.get(searchKey));
						}
					}
					response = httpClient.execute(httpPut);
					break;
				}
				case DELETE:
				{
					HttpDelete httpDelete = new HttpDelete(url);
					if(headersArray != null && headersArray.size() > 0)
					{
						Set<String> searchSet = headersArray.keySet();
						for(String searchKey : searchSet)
						{
							httpDelete.addHeader(searchKey, headersArray.get(searchKey));
						}
					}
					response = httpClient.execute(httpDelete);
					break;
				}
				case BITMAP:
				{
					HttpGet httpGet = new HttpGet(url);
					if(headersArray != null && headersArray.size() > 0)
					{
						Set<String> searchSet = headersArray.keySet();
						for(String searchKey : searchSet)
						{
							httpGet.addHeader(searchKey, headersArray.get(searchKey));
						}
					}
					response = httpClient.execute(httpGet);

					// The bitmap path sends its own success message here and never looks at the
					// status code.
					processBitmapEntity(response.getEntity());
					break;
				}
			}
			// Only the text methods reach the status check. For example, a 201 is passed to
			// processEntity, while a 404 sends DID_ERROR with arg1 = 404 and the text taken from
			// the body.
			if(method < BITMAP)
			{
				int iStatusCode = response.getStatusLine().getStatusCode();

				if(iStatusCode >= 200 && iStatusCode < 300)
					processEntity(iStatusCode, response.getEntity());
				else
					handler.sendMessage(Message.obtain(handler, OSURLOPT_DID_ERROR, iStatusCode, 0, getErrorMessageFromJSON(response.getEntity()))); 
			}
		} catch (Exception e)
		{
			// Network failures, timeouts and read errors all end here as DID_ERROR with the
			// exception message in obj and arg1 left at 0.
			handler.sendMessage(Message.obtain(handler, OSURLOPT_DID_ERROR, e.getMessage()));
		}
		// Runs after both the normal path and any caught exception, so ConnectionManager hears
		// back once per run.
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * Builds the DID_ERROR text from the body. It uses the JSON "message" field when present,
	 * "UNDEFINED ERROR FROM WEBSERVICE" for JSON without that field, and an INTERNAL PARSING ERROR
	 * text when the body is not JSON. For example, {"message":"Invalid token"} yields "Invalid
	 * token".
	 */
	private String getErrorMessageFromJSON(HttpEntity entity)
	{
		String sResponse = "";
		String sErrorMessage = "";
		try
		{
			sResponse = getResult(entity);
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
			sErrorMessage = "INTERNAL PARSING ERROR : " + e1.getMessage();
		} catch (IOException e1)
		{
			e1.printStackTrace();
			sErrorMessage = "INTERNAL PARSING ERROR : " + e1.getMessage();
		}
		// If reading failed, sResponse is still empty, so this parse fails too and its message
		// replaces the read error.
		JSONObject objJSONObject = null;
		try
		{
			objJSONObject = new JSONObject(sResponse);
		}
		catch (JSONException e)
		{
			sErrorMessage = "INTERNAL PARSING ERROR : " + e.getMessage();
		}
		if(objJSONObject != null)
		{
			if(objJSONObject.has("message"))
			{
				try
				{
					sErrorMessage = objJSONObject.getString("message");
				}
				catch (JSONException ex)
				{
					sErrorMessage = ex.getMessage();
				}
			}
			else
				sErrorMessage = "UNDEFINED ERROR FROM WEBSERVICE";
		}
		return sErrorMessage;
	}

	/**
	 * Reads the whole body as UTF-8. readLine drops line breaks, so a body of "a\nb" comes back as
	 * "ab", and a null entity yields "".
	 */
	private String getResult(HttpEntity entity) throws IllegalStateException, IOException
	{
		Log.w(OSURLOperation.class.getSimpleName(), "getResult DEBUT");
		String result = ""; // default value

		if(entity != null)
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

			String line = null;
			while((line = br.readLine()) != null)
				result += line;
		}

		Log.w(OSURLOperation.class.getSimpleName(), "getResult END");
		Log.w(OSURLOperation.class.getSimpleName(), "result = " + result);

		return result;
	}
	
	private void processEntity(int iStatusCode, HttpEntity entity) throws IllegalStateException, IOException
	{
		String result = getResult(entity);

		Message message = Message.obtain(handler, OSURLOPT_DID_SUCCEED, iStatusCode, 0, result);
		handler.sendMessage(message);
	}

	private void processBitmapEntity(HttpEntity entity) throws IOException
	{
		// convert response to bitmap
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		// The buffered entity holds the whole content in memory. decodeStream returns null for
		// data it cannot decode, and that null is still sent as DID_SUCCEED.
		Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());

		handler.sendMessage(Message.obtain(handler, OSURLOPT_DID_SUCCEED, bm));
	}
}
