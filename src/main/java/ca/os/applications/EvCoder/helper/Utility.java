package ca.os.applications.EvCoder.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for network state, view inflation, the soft keyboard, object serialization and
 * dates.
 */
public class Utility {

	/**
	 * Verify if there is a connection on internet (3G, wifi).
	 * @param Context. The context.
	 * @return Boolean. True connection OK False no connection
	 */
	public static boolean isNetworkAvailable(Context context) { 
		// Returns true as soon as any network reports CONNECTED. Returns false when the service or
		// its network list is null.
		ConnectivityManager connectivity = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (connectivity != null) { 
			NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
			if (info != null) 
				for (int i = 0; i < info.length; i++) 
					if (info[i].getState() == NetworkInfo.State.CONNECTED) 
					{ 
						return true; 
					} 
		}
		return false;         
	}

	/**
	 * Inflate a new object
	 * @param Activity context. 
	 * @param int resourceid on the view.
	 * @return View, the view added.
	 */
	public static View inflate(Context context, int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout_ attributes are not applied until a caller
		// adds the view to a container.
		View v = inflater.inflate(layoutId, null);
		return v;
	}

	/**
	 * Inflate a new object and add it into a parent control.
	 * @param Activity context. 
	 * @param int resourceid on the view.
	 * @param View parentView parent control.
	 * @return View, the view added.
	 */
	public static View inflate(Context context, int layoutId, View parent) {
		// parent must be a ViewGroup, or the cast throws ClassCastException.
		View v = inflate(context, layoutId);
		((ViewGroup) parent).addView(v);
		return v;
	}

	/**
	 * Inflate a new object and add it into a parent control.
	 * @param Activity context. 
	 * @param int resourceid on the view.
	 * @param int parentId parent control.
	 * @return View, the view added.
	 */
	public static View inflate(Activity context, int layoutId, int parentId) {
		// The view with parentId must exist in this activity and be a ViewGroup.
		View v = inflate(context, layoutId);
		((ViewGroup) context.findViewById(parentId)).addView(v);
		return v;
	}
	
	/**
	 * Convert an object to a string.
	 * @param Serializable obj. object to convert.
	 * @return String, the object as a string.
	 */
	public static String objectToString(Serializable obj) {
		String s = null;	
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Java serialization written through a Base64 encoder with no padding and no line
			// breaks, giving one line of ASCII text. stringToObject must decode with the same
			// flags.
			ObjectOutputStream oos = new ObjectOutputStream ( new Base64OutputStream (baos, Base64.NO_PADDING | Base64.NO_WRAP));		    
			oos.writeObject(obj);		    
			// Closing flushes the object stream and the encoder's last partial group. That is why
			// baos is read only after this call.
			oos.close ();
		    s = baos.toString("UTF-8");
		} catch ( IOException ex ) {
			ex.printStackTrace();
			s = null;
		}
		
		return s;
	}
	
	/**
	 * Convert an objet encoded in a string to an object.
	 * @param String str. String containing object to convert.
	 * @return Object, the string converted to an object.
	 */
	public static Object stringToObject(String str) {      
		Object o = null;
		try {
			// Any failure, such as a null or malformed string or an unknown class, returns null
			// instead of throwing.
			ObjectInputStream ois = new ObjectInputStream ( new Base64InputStream (new ByteArrayInputStream(str.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP));
			o = ois.readObject ();
		} catch ( Exception ex) {
			ex.printStackTrace();
			o = null;
		}
		
	    return o;
	}
	
	public static boolean hasPhysicalKeyboard(Context context) {
    	// Only a QWERTY hardware keyboard counts; any other keyboard type still gets the soft
    	// keyboard.
    	return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
	}
	
	/**
	 * Show the virtual keyboard for an edittext.
	 * @param Context context. The context
	 * @param EditText input. The edittext to focus.
	 */
	public static void showKeyboard(final Context context, final EditText input) {
        if (!hasPhysicalKeyboard(context))
        {
			// Posted to the view's message queue, so the request runs after work already queued
			// for the EditText, such as layout.
			input.post(new Runnable() {
			    public void run() {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
			    }
			});
        }
	}
	
	/**
	 * Hide the virtual keyboard from an edittext.
	 * @param Context context. The context
	 * @param EditText input. The edittext to focus.
	 */
    public static void hideKeyboard(Context context, EditText input) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

	/**
	 * Hide the virtual keyboard from all control in the view.
	 * @param Context context. The context
	 * @param View view. The view.
	 */
    public static void hideKeyboard(Context context, View view) {
    	// Makes the view non-focusable first so it cannot take focus back. It stays non-focusable
    	// after this call.
    	view.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
	 * Transforms a String to int.
	 * @param String string The string to transform.
	 * @param int def The default value.
	 * @return int The integer found, if not found the default value.
	 */
    public static int parseInt(String string, int def) {
    	// Returns def for null or non-numeric input, because Integer.parseInt throws
    	// NumberFormatException for both. For example, ("12a", 5) gives 5.
    	int result = def;
    	try {
    		result = Integer.parseInt(string);
    	} catch (NumberFormatException e)
    	{
    		result = def;
    	}
    	
    	return result;
    }
    
    /**
     * Convert a String to a date.
     * The String must be in the respective format yyyy-MM-dd'T'HH:mm:ss'Z'
     * @param String sDate String with the date
     * @return Date The date formated .
     */
    public static Date getDateFromString(String sDate){
    	Date mDate = null;
    	// 'Z' is a literal here, not a zone, so the text is read in the device's default time
    	// zone. Null or unparseable input returns null.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");    	
    	try {
			mDate = format.parse(sDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDate;
    }

    /**
     * Convert a date to a String.
     * The String will be in the respective format yyyy-MM-dd'T'HH:mm:ss'Z'
     * @param Date mDate date to convert.
     * @return String The date as a String. null if there was a problem during the convertion.
     */
    public static String getStringFromDate(Date mDate) {
    	String mDatetime = null;     		
    	// Same pattern as getDateFromString, so the output parses back with it; milliseconds are
    	// dropped.
    	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");    	
    	try {
			mDatetime = mDateFormat.format(mDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return mDatetime;
    }

	/**
	 * month is 0-based, as in Calendar. Fields not set here, such as milliseconds, keep the values
	 * of the current time.
	 */
	public static Calendar getCalendar(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);				
		
		return calendar;
	}
	
	public static double timeDifferenceInDays(Calendar firstDate, Calendar secondDate ) {	
		long firstDateMilli = firstDate.getTimeInMillis();
		long secondDateMilli = secondDate.getTimeInMillis();
		
		// Positive when firstDate is later. Not rounded: dates 36 hours apart give 1.5.
		long diff = firstDateMilli - secondDateMilli;			
				
		double diffDays = diff / (24.0 * 60 * 60 * 1000);		
		return diffDays;		
	}  

}
