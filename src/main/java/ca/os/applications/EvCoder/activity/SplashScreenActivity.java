/*
 * Splash screen that clears question and history state, may sync messages, waits about one second,
 * and then chooses the next screen. With a saved practice type, it tries a web sync when the
 * network is up and a sync is needed. The success and error handlers both start the same delay
 * task, so routing runs whether or not the sync works. Without a saved practice type, it skips the
 * sync and starts the delay at once. After the delay, onPostExecute picks from saved preferences:
 * conditions of use first, then the message or main screen, else practice-type selection. It
 * finishes the splash in every case.
 */
package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HistoryController;
import ca.os.applications.EvCoder.controller.MessageSyncController;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.helper.Utility;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.Date;

public class SplashScreenActivity extends Activity
{
	/**
	 * Total wait in milliseconds. The background loop sleeps in 100 ms steps, so 1000 gives ten
	 * sleeps.
	 */
	private final int _iSplashScreenTime = 1000;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.splash_screen);
        
        // Clears any question and history left from an earlier run at each launch.
        CodeGeneratorController.getInstance().resetQuestionAndAnswer();
        HistoryController.getInstance().resetQuestionsFromHistory();
        
        final SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
        	
        // A null or empty practice type means first-time setup is not done, so no sync is tried.
        // The same test is repeated in onPostExecute.
        if (mSharedPreferencesHelper.getTypeOfPractice() != null
				&& mSharedPreferencesHelper.getTypeOfPractice().length() > 0)
        {
        	synchronizeMessageAndPub();
        }
        else
        {
        	new SplashAsyncTask().execute();
        }
    }
    
    private void synchronizeMessageAndPub()
    {
		if (Utility.isNetworkAvailable(getApplicationContext()))
		{
			Log.w(SplashScreenActivity.class.getSimpleName(), "Utility.isNetworkAvailable(getApplicationContext())");
			
			MessageSyncController mMessageSyncController = new MessageSyncController(this);
			
			if(mMessageSyncController.getIsSyncNeeded())
			{
				Log.w(SplashScreenActivity.class.getSimpleName(), "mMessageSyncController.getIsSyncNeeded()");
				
				// These Handlers are created on the main thread, so handleMessage runs there too.
				// That is the thread AsyncTask.execute is called from everywhere else in this
				// class.
				mMessageSyncController.setSyncFromWebSuccessHandler(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						new SplashAsyncTask().execute();
			        }
		        });
				mMessageSyncController.setSyncFromWebErrorHandler(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{						
						new SplashAsyncTask().execute();
			        }
		        });
				
				// Called only after both handlers are set, because either result must start the
				// delay task.
				mMessageSyncController.syncFromWeb();
			}
			else
			{
				Log.w(SplashScreenActivity.class.getSimpleName(), "mMessageSyncController.getIsSyncNeeded() = FALSE");
				
				new SplashAsyncTask().execute();
			}
		}
		else
		{
			Log.w(SplashScreenActivity.class.getSimpleName(), "Utility.isNetworkAvailable(getApplicationContext()) = FALSE");
			
			new SplashAsyncTask().execute();
		}
    }
    
    class SplashAsyncTask extends AsyncTask<String, String, String>
    {
		@Override
		protected String doInBackground(String... sVar)
		{
			// Counts the time slept. An interruption ends the wait early instead of retrying.
			int iWaited = 0;
			
			while(iWaited < _iSplashScreenTime)
			{ 
				try
				{
					Thread.sleep(100);
					iWaited += 100;
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
			
			// onPostExecute does not read this value; it only passes it to super.
			return "ok";
		}
		
		@Override
		protected void onProgressUpdate(String... progress)
		{	
			super.onProgressUpdate(progress);
		}
	
		@Override
		protected void onPostExecute(String sResult)
		{
			super.onPostExecute(sResult);
			
			SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(SplashScreenActivity.this);
        	
			// Conditions of use come before every other route. Until the hide flag is set, each
			// launch shows them.
			if (!mSharedPreferencesHelper.getHideConditionsOfUse())
			{
				Intent iConditionsOfUseActivity = new Intent(SplashScreenActivity.this, ConditionsOfUseActivity.class);
				startActivity(iConditionsOfUseActivity);
				finish();
			}
			else if (mSharedPreferencesHelper.getTypeOfPractice() != null
					&& mSharedPreferencesHelper.getTypeOfPractice().length() > 0)
			{					
				// With no last-sync date, the message check is skipped and the user goes straight
				// to the main screen.
				if (mSharedPreferencesHelper.getLastSyncDate() != null)
				{
					Date mLastMessageDate = mSharedPreferencesHelper.getLastMessageDate();
					
					Calendar mLastMessageCalendar;
					
					// Without a stored last-message date, the reference point is set to seven days
					// before now. The check below then measures against a week ago instead of
					// against now.
					if (mLastMessageDate == null)
					{
						mLastMessageDate = new Date();
						// Passes the raw java.util.Date fields (year counted from 1900, month from
						// zero) to Utility.getCalendar. The "now" calendar below is built the same
						// way, so both are comparable.
						mLastMessageCalendar = Utility.getCalendar(mLastMessageDate.getYear(), mLastMessageDate.getMonth(), mLastMessageDate.getDate(), mLastMessageDate.getHours(), mLastMessageDate.getMinutes(), mLastMessageDate.getSeconds());
						
						mLastMessageCalendar.add(Calendar.DAY_OF_YEAR, -7);
					}
					else
					{
						mLastMessageCalendar = Utility.getCalendar(mLastMessageDate.getYear(), mLastMessageDate.getMonth(), mLastMessageDate.getDate(), mLastMessageDate.getHours(), mLastMessageDate.getMinutes(), mLastMessageDate.getSeconds());
					}

					Date mNow = new Date();
					Calendar mNowCalendar = Utility.getCalendar(mNow.getYear(), mNow.getMonth(), mNow.getDate(), mNow.getHours(), mNow.getMinutes(), mNow.getSeconds());
					
					// A gap of more than one day sends the user to the message screen. One day or
					// less goes to the main screen.
					if (Utility.timeDifferenceInDays(mNowCalendar, mLastMessageCalendar) > 1)
					{
						Log.w(SplashScreenActivity.class.getSimpleName(), "mLastMessageDate = " + mLastMessageDate.toString());
						Log.w(SplashScreenActivity.class.getSimpleName(), "mNow = " + mNow.toString());
						
						Intent iMessageActivity = new Intent(SplashScreenActivity.this, MessageActivity.class);
						startActivity(iMessageActivity);
						finish();
					}
					else
					{
						Intent iMainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
						startActivity(iMainActivity);
						finish();
					}
				}
				else
				{
					Intent iMainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
					startActivity(iMainActivity);
					finish();
				}
			}
			else
			{
				// No saved practice type, so the user must pick one first.
				Intent iTypeOfPracticeActivity = new Intent(SplashScreenActivity.this, TypeOfPracticeActivity.class);
				startActivity(iTypeOfPracticeActivity);
				finish();
			}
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
