/*
 * Shows the conditions-of-use screen. On submit it records that the screen should stay hidden,
 * then opens the message screen if a type of practice is already stored, or the type-of-practice
 * screen if not, and finishes itself either way. The window format is set before super.onCreate,
 * and an analytics session runs from onStart to onStop.
 */
package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import com.flurry.android.FlurryAgent;

public class ConditionsOfUseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // The window format and dithering are applied before the content view is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conditions_of_use);
	}
	
	public void submitButtonClicked(View v)
	{
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		// The flag is saved before navigating, so the next launch can skip this screen whichever
		// branch runs.
		mSharedPreferencesHelper.setHideConditionsOfUse(true);
		
		// A null or empty stored practice type both count as "not chosen yet".
		if (mSharedPreferencesHelper.getTypeOfPractice() != null 
				&& mSharedPreferencesHelper.getTypeOfPractice().length() > 0)
		{
		    Intent iMessageActivity = new Intent(ConditionsOfUseActivity.this, MessageActivity.class);
		    startActivity(iMessageActivity);
		    // Finishing keeps this screen off the back stack, so Back from the next screen does
		    // not return here.
		    finish();
		}
		else
		{
		    Intent iTypeOfPracticeActivity = new Intent(ConditionsOfUseActivity.this, TypeOfPracticeActivity.class);
		    startActivity(iTypeOfPracticeActivity);
		    finish();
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
