package ca.os.applications.EvCoder.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * Keeps user settings in the app's default shared preferences. Every setter uses commit(), which
 * writes synchronously, so the new value can be read as soon as the setter returns.
 */
public class SharedPreferencesHelper {

	/** Context */
	private Context _context = null;	

	/**
	 * Create a helper for manage the shared preferences.
	 * @param Context context The caller context.
	 */
	public SharedPreferencesHelper(Context context) {
		_context = context;
	}

	/**
	 * Set the new type of practice.
	 * @param sTypeOfPractice The type of practice.
	 */
	public void setTypeOfPractice(String sTypeOfPractice) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        // A null value removes the key instead of storing it, so getTypeOfPractice then returns
        // its null default.
        if (sTypeOfPractice != null) {
            editor.putString("TypeOfPractice", sTypeOfPractice);
        } else {
            editor.remove("TypeOfPractice");
        }
        editor.commit();
	}

	/**
	 * Get the type of practice.
	 * @return The type of practice.
	 */
	public String getTypeOfPractice() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        return settings.getString("TypeOfPractice", null);
	}

	/**
	 * Set the email address of the current user
	 * @param sEmailAddress The email address.
	 */
	public void setEmailAddress(String sEmailAddress) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        // As with the practice type, null clears the stored address, and the getter returns null.
        if (sEmailAddress != null) {
            editor.putString("EmailAddress", sEmailAddress);
        } else {
            editor.remove("EmailAddress");
        }
        editor.commit();
   }

	/**
	 * Get the email address of the current user
	 * @return The email address.
	 */
	public String getEmailAddress() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        return settings.getString("EmailAddress", null);
	}

	/**
	 * Set the last dynamic data sync (the date).
	 * @param dLastSyncDate The date.
	 */
	public void setLastSyncDate(Date dLastSyncDate) {
		long msLastSyncDate = dLastSyncDate.getTime();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        // Times at or before the epoch (0 ms or less) are not stored; the key is removed, and
        // getLastSyncDate returns null.
        if (msLastSyncDate > 0) {
            editor.putLong("LastSyncDate", msLastSyncDate);
        } else {
            editor.remove("LastSyncDate");
        }
        editor.commit();
   }

	/**
	 * Get the last dynamic data sync (the date).
	 * @return The date.
	 */
	public Date getLastSyncDate() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
		
		// 0 is the "absent" default. It matches the setter, which never stores a value at or below
		// 0.
		long msLastSyncDate = settings.getLong("LastSyncDate", 0);
		
		 return msLastSyncDate > 0 ? new Date(msLastSyncDate) : null;
	}

	/**
	 * Set if the conditions of use splash screen will be shown in next time.
	 * @param bHideConditionsOfUse True hide it False to show it.
	 */
	public void setHideConditionsOfUse(boolean bHideConditionsOfUse) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HideConditionsOfUse", bHideConditionsOfUse);
        editor.commit();
	}

	/*
	 * Get the visibility of the conditions of use splash screen.
	 * @return True hide it False to show it.
	 */
	public boolean getHideConditionsOfUse() {		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 		
		// Defaults to false, so the conditions of use are shown until the user chooses to hide
		// them.
		return settings.getBoolean("HideConditionsOfUse", false);
	}

	/**
	 * Set the last messageID show.
	 * @param lLastMessageID The messageID.
	 */
	public void setLastMessageID(long lLastMessageID) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        // IDs of 0 or less clear the key rather than being stored.
        if (lLastMessageID > 0) {
            editor.putLong("LastMessageID", lLastMessageID);
        } else {
            editor.remove("LastMessageID");
        }
        editor.commit();
   }
	
	/**
	 * Get the last messageID show.
	 * @return The messageID.
	 */
	public long getLastMessageID() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 		
        // An absent key reads as -1, so after storing 0 or a negative ID the getter returns -1,
        // not the value passed in.
        return settings.getLong("LastMessageID", -1);
	}

	/**
	 * Set the last message show date.
	 * @param dLastMessageDate The date.
	 */
	public void setLastMessageDate(Date dLastMessageDate) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        if (dLastMessageDate != null) {
            // Stored as text in Utility's yyyy-MM-dd'T'HH:mm:ss'Z' format. Only whole seconds are
            // kept, so milliseconds are lost on the round trip.
            editor.putString("LastMessageDate", Utility.getStringFromDate(dLastMessageDate));
        } else {
            editor.remove("LastMessageDate");
        }
        editor.commit();
   }
	
	/**
	 * Get the last message show date.
	 * @return The date.
	 */
	public Date getLastMessageDate() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
		String sDate = null;
		Date dLastMessageDate = null;
		
		// A missing or unparseable stored value yields null rather than an exception.
		try {
			sDate = settings.getString("LastMessageDate", null);
			dLastMessageDate = Utility.getDateFromString(sDate);
		} catch (Exception ex) {
			dLastMessageDate = null;
		}
		
        return dLastMessageDate;
	}
	
	/**
	 * Set the current messages qty show by the user for the entire period.
	 * @param iCurrentMessageQtyShow Qty of show messages.
	 */
	public void setCurrentMessageQtyShow(int iCurrentMessageQtyShow) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        SharedPreferences.Editor editor = settings.edit();
        // Counts of 0 or less remove the key, and the getter then reads 0. Storing 0, storing a
        // negative count and clearing all read back as 0.
        if (iCurrentMessageQtyShow > 0) {
            editor.putInt("CurrentMessageQtyShow", iCurrentMessageQtyShow);
        } else {
            editor.remove("CurrentMessageQtyShow");
        }
        editor.commit();
   }
	
	/**
	 * Get the current messages qty show by the user for the entire period.
	 * @return Qty of show messages.
	 */
	public int getCurrentMessageQtyShow() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context); 
        return settings.getInt("CurrentMessageQtyShow", 0);
	}	
}
