/*
 * Shows the settings screen loaded from the preferences XML and guards two of its entries. The
 * email entry refuses a non-empty value that fails the configured email pattern and shows an alert
 * instead. The practice-type entry clears the generator and history state and logs an analytics
 * event when the chosen code differs from the one read at creation. That comparison sets a flag,
 * and the back key returns it to the calling activity as a result extra. Flurry sessions open in
 * onStart and close in onStop.
 */
package ca.os.applications.EvCoder.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import ca.os.applications.EvCoder.ConfigFile;
import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HistoryController;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends PreferenceActivity
{
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
        
        addPreferencesFromResource(R.xml.preferences);
        
        final SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
        // Read once at creation, so every later comparison is against this starting value. If the
        // user switches to another code and then back to this one in the same visit, the flag ends
        // up false, even though the reset already ran.
        final String sLastTypeOfPracticeCode = mSharedPreferencesHelper.getTypeOfPractice();
        
        // The key must match the key attribute in the preferences XML, or the cast target is null.
        EditTextPreference mEmailAddressEditTextPreference = (EditTextPreference) getPreferenceScreen().findPreference("EmailAddress");
        mEmailAddressEditTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
    	{
            @Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{	
            	// Returning false tells the framework to drop the new value, so the saved address
            	// stays as it was. A null or empty entry skips the check and is accepted, which
            	// lets the user clear the address. For example, "abc" is non-empty and does not
            	// match, so the alert shows and false is returned.
            	boolean bReturnValue = true;
            	
            	if (newValue != null
            			&& String.valueOf(newValue).length() > 0
            			&& !ConfigFile.REGULAR_EXPRESSION_EMAIL_IS_VALID.matcher(String.valueOf(newValue)).matches())
            	{
	            	AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
	            	
	            	builder.setTitle(getString(R.string.preferences_email_address_invalid_alert_title));
	            	builder.setMessage(getString(R.string.preferences_email_address_invalid_alert_message)); 
	            	// A null listener makes the OK button only dismiss the dialog.
	            	builder.setPositiveButton(R.string.preferences_email_address_invalid_alert_ok_button_label, null);
	            	builder.show();
	
	            	bReturnValue = false; 
            	}
            	
            	return bReturnValue;
			}
        });
        
        ListPreference mTypeOfPracticeListPreference = (ListPreference) getPreferenceScreen().findPreference("TypeOfPractice");
        mTypeOfPracticeListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				if (!sLastTypeOfPracticeCode.equals(newValue))
				{
					// A different practice type invalidates the current question and history, so
					// both are cleared before the new value is saved.
					CodeGeneratorController.getInstance().resetQuestionAndAnswer();
					HistoryController.getInstance().resetQuestionsFromHistory();
					
					Map<String, String> mParametersArray = new HashMap<String, String>();
					mParametersArray.put("Code", String.valueOf(newValue));
					// The final true asks Flurry to log this as a timed event.
					FlurryAgent.logEvent("TypeOfPractice", mParametersArray, true);
					
					_bNeedToRefreshParent = true;
				}
				else
				{
					_bNeedToRefreshParent = false;
				}
				
				// Any practice choice is accepted and saved; only the refresh flag depends on the
				// comparison.
				return true;
			}
		});
	}
	
	/**
	 * Stays false unless the practice-type listener sets it; it is read only when the back key is
	 * pressed.
	 */
	private boolean _bNeedToRefreshParent = false;
	
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Checking for a repeat count of 0 reacts only to the first press, not to key repeats
        // while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {       
        	Intent intent = new Intent();
        	// The caller reads this flag from the result Intent under this key to decide whether
        	// it must refresh.
        	intent.putExtra("NeedToRefreshParent", _bNeedToRefreshParent);
        	setResult(RESULT_OK, intent);
        	
        	finish();
            
            return true;
        }
        else
        {
            // All other keys, and repeated back events, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
	protected void onStart()
	{
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
