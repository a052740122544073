package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.model.MessageData;
import ca.os.applications.EvCoder.model.MessageModel;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows one random message for the user's practice type and counts how often the same message has
 * been shown.
 */
public class MessageActivity extends Activity
{
	private TextView _mMessageTitleTextView;
	private WebView _mMessageWebView;
	private CheckBox _mDoNotDisplayAgainCheckBox;
	
	/**
	 * True when opened from MainActivity after a sync. Leaving then just finishes instead of
	 * starting MainActivity.
	 */
	private boolean _bShouldCloseWhenNext = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		_mMessageTitleTextView = (TextView)findViewById(R.id.MessageTitleTextView);
		_mMessageWebView = (WebView)findViewById(R.id.MessageWebView);
		
		this._mMessageWebView.setBackgroundColor(Color.TRANSPARENT);
		this._mMessageWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		this._mMessageWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		_mDoNotDisplayAgainCheckBox = (CheckBox)findViewById(R.id.DoNotDisplayAgainCheckBox);

		Intent objIntent = getIntent();
		
		if (objIntent != null)
		{
			_bShouldCloseWhenNext = objIntent.getBooleanExtra("CloseWhenNext", false);
		}
		
		bindData();
	}
	
	/**
	 * A new message resets the count to 0 and is shown. The same message is skipped if it was
	 * already dismissed today, or on a later day once the count reaches 3. Skipping goes to
	 * MainActivity, or only finishes when _bShouldCloseWhenNext is set.
	 */
	private void bindData()
	{
		MessageModel mMessageModel = new MessageModel(this);
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		MessageData mCurrentMessage;
		
		// The first entry of page_1_type_of_practice_anwser_id maps to practice type 1; any other
		// value maps to 2.
		if (mSharedPreferencesHelper.getTypeOfPractice().equals(this.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0]))
		{
			mCurrentMessage = mMessageModel.getSingleRandomByPracticeType(1);
		}
		else
		{
			mCurrentMessage = mMessageModel.getSingleRandomByPracticeType(2);
		}
		
		Log.w("TEST", " getCurrentMessageQtyShow = " + mSharedPreferencesHelper.getCurrentMessageQtyShow());

		// A null message or a blank description means there is nothing to show, so the screen is
		// skipped.
		if (mCurrentMessage != null
				&& mCurrentMessage.getLongDescription() != null
				&& mCurrentMessage.getLongDescription().trim().length() > 0)
		{
			_mMessageTitleTextView.setText(mCurrentMessage.getTitle());
			// The content is loaded before the skip checks. When skipping, finish() closes the
			// screen anyway.
			_mMessageWebView.loadData(mCurrentMessage.getLongDescription(), "text/html", "UTF-8");
			
			//Même message que la dernière fois
			if (mSharedPreferencesHelper.getLastMessageID() == mCurrentMessage.getMessageID())
			{
				//Vérifier combien de fois il a été pousser et sa dernière date
				if (isDatesTheSameDay(new Date(), mSharedPreferencesHelper.getLastMessageDate()) == true)
				{
					//On ferme et on va à la page suivante
					if (_bShouldCloseWhenNext == false)
					{
					    Intent iIntent = new Intent(MessageActivity.this, MainActivity.class);
					    startActivity(iIntent);		
					    finish();
					}
					else
					{
						//On ferme
					    finish();
					}
				}
				else
				{
					//Vérifier si la prochaine journée et que la quantité d'affichage du messgae n'a pas atteint 3.
					if (mSharedPreferencesHelper.getCurrentMessageQtyShow() >= 3)
					{
						//On ferme et on va à la page suivante
						if (_bShouldCloseWhenNext == false)
						{
						    Intent iIntent = new Intent(MessageActivity.this, MainActivity.class);
						    startActivity(iIntent);		
						    finish();
						}
						else
						{
							//On ferme
						    finish();
						}
					}
				}
			}
			else
			{
				//On réinitialise le compteur et on le sauvegarde.
				mSharedPreferencesHelper.setLastMessageID(mCurrentMessage.getMessageID());
				// The date is stored now, so a new message counts as shown today.
				mSharedPreferencesHelper.setLastMessageDate(new Date());
				mSharedPreferencesHelper.setCurrentMessageQtyShow(0);
			}
		}
		else
		{
			if (_bShouldCloseWhenNext == false)
			{
				//On n'a pas de message à présenter donc on se rend directement à Main Activity.
			    Intent iIntent = new Intent(MessageActivity.this, MainActivity.class);
			    startActivity(iIntent);		
			    finish();
			}
			else
			{
				//On ferme
			    finish();
			}
			
		}		
	}
	
	/**
	 * Retourne la différence en jours de 2 dates
	 * @return La différence entre 2 dates.
	 */
	public static double timeDifferenceInDays(Calendar firstDate, Calendar secondDate)
	{
		// Returns fractional days, negative when firstDate is earlier. Example: 129,600,000 ms
		// apart / 86,400,000 ms per day = 1.5.
		long firstDateMilli = firstDate.getTimeInMillis();
		long secondDateMilli = secondDate.getTimeInMillis();
		
		long diff = firstDateMilli - secondDateMilli;
		
		double diffDays = diff / (24.0 * 60 * 60 * 1000);
		
		return diffDays;
	}
	
	/**
	 * Retourne "True" si les 2 dates sont la même journée et "False" si les 2 dates ce sont pas la même journée.
	 */
	private boolean isDatesTheSameDay(Date mDate1, Date mDate2)
	{
		// Compares only year, month and day in the default time zone; the time of day is ignored.
		return ((mDate1.getYear() == mDate2.getYear())
				&& (mDate1.getMonth() == mDate2.getMonth())
				&& (mDate1.getDate() == mDate2.getDate()));			
	}
	
	public void submitButtonClicked(View v)
	{
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		// The date is recorded on dismissal, so the same-day check in bindData counts from the
		// last dismissal.
		mSharedPreferencesHelper.setLastMessageDate(new Date());
		
		if (_mDoNotDisplayAgainCheckBox.isChecked())
		{
			// 4 is already past the threshold of 3 in bindData. This message is then skipped on
			// later days until a different message resets the count.
			mSharedPreferencesHelper.setCurrentMessageQtyShow(4);
		}
		else
		{
			//On incrémente
			mSharedPreferencesHelper.setCurrentMessageQtyShow(mSharedPreferencesHelper.getCurrentMessageQtyShow() + 1);
		}
		
		// MainActivity is started only when this screen was not opened from it. In both cases this
		// screen finishes.
		if (_bShouldCloseWhenNext == false)
		{
		    Intent iIntent = new Intent(MessageActivity.this, MainActivity.class);
		    startActivity(iIntent);		    
		}

	    finish();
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
