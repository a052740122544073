/*
 * First-run screen where the user picks a type of practice and may enter an email address. The
 * option rows are built by hand into a LinearLayout from a label string array. Tapping a row
 * stores the matching entry from a parallel ID array, then rebuilds every row so only the selected
 * one shows the checked image. Submit requires a selection and, if an address is typed, a match
 * against the configured email pattern; otherwise an alert explains the problem. A valid submit
 * saves both values, logs a Flurry event and opens the message screen, finishing this one. The
 * nested ArrayAdapter binds labels and checkmarks per list position using the same selected index.
 */
package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.os.applications.EvCoder.ConfigFile;
import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TypeOfPracticeActivity extends Activity
{
	private LinearLayout _mAnswersLinearLayout;
	private Context _mContext = null;
	/**
	 * -1 means nothing is selected yet, so no row index matches and every row shows the unchecked
	 * image.
	 */
	private int _iSelectedTypeOfPracticeIndex = -1;
	/**
	 * Stays null until a row with a matching ID is tapped; submitButtonClicked treats null or
	 * empty as no selection.
	 */
	private String _sSelectedTypeOfPracticeID;
	private EditText _mEmailAddressEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.type_of_practice);
		
		// Kept so the row builder can cast it back to Activity and get a layout inflater.
		_mContext = this;
		
		_mAnswersLinearLayout	= (LinearLayout) findViewById(R.id.AnswersLinearLayout);
		_mEmailAddressEditText	= (EditText) findViewById(R.id.EmailAddressEditText);
		
		bindListeTypesOfPractice();
	}
	
	private void bindListeTypesOfPractice()
	{
		int iDataPosition = 0;
		
		final String[] aAnwsers	= getResources().getStringArray(R.array.page_1_type_of_practice_anwser_label);
		
		// Rows are rebuilt from scratch on every selection, so old rows must be removed first, or
		// the list would grow by one set per tap.
		_mAnswersLinearLayout.removeAllViews();
		
		for (final String sSingleReponse : aAnwsers)
		{
			// The loop counter changes on each pass, so each row's click listener captures its own
			// final copy.
			final int iSingleItemPosition = iDataPosition;
			
			LayoutInflater inflater = ((Activity) _mContext).getLayoutInflater();
	    	View mSingleReponseView = inflater.inflate(R.layout.type_of_practice_list_item, _mAnswersLinearLayout, false);
	    	
	    	RelativeLayout mSingleRowRelativeLayout = (RelativeLayout) mSingleReponseView.findViewById(R.id.SingleRowRelativeLayout);
	    	mSingleRowRelativeLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// Labels and IDs are parallel arrays. A label with no ID at its position
					// cannot be selected, but the list is still redrawn.
					if (iSingleItemPosition < getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id).length)
					{
						_sSelectedTypeOfPracticeID	= getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[iSingleItemPosition];
						_iSelectedTypeOfPracticeIndex	= iSingleItemPosition;
					}
					
					// Rebuilding redraws every row, which moves the checkmark to the row just
					// tapped.
					bindListeTypesOfPractice();
				}
	    	});
	    	
	    	TextView mAnswerTextView		= (TextView) mSingleReponseView.findViewById(R.id.AnswerTextView);
	    	ImageView mSelectedAnswerImageView	= (ImageView) mSingleReponseView.findViewById(R.id.SelectedAnswerImageView);
	    	View mAnswerDividerView	= mSingleReponseView.findViewById(R.id.AnswerDividerView);
	    	
	    	// Hides the divider under the last row, based on the ID array length. For example,
	    	// with 4 IDs, rows at index 3 and above have no divider.
	    	if (iDataPosition >= getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id).length - 1)
	    	{
	    		mAnswerDividerView.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		mAnswerDividerView.setVisibility(View.VISIBLE);
	    	}
	    	
	    	mAnswerTextView.setText(sSingleReponse);
	    	
	    	// Only the row whose position equals the stored index gets the checked image.
	    	if (_iSelectedTypeOfPracticeIndex == iDataPosition)
	    	{
	    		mSelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_on);
	    	}
	    	else
	    	{
	    		mSelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_off);
	    	}
			
			_mAnswersLinearLayout.addView(mSingleReponseView);
			
			iDataPosition++;
		}
	}
	
	public void submitButtonClicked(View v)
	{
		final SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		String sEmailAddress = _mEmailAddressEditText.getText().toString();
		
		// A practice type must be chosen before the email is checked.
		if (_sSelectedTypeOfPracticeID != null && _sSelectedTypeOfPracticeID.length() > 0)
		{
			// An empty address is allowed; only a non-empty address must match the pattern.
			if (sEmailAddress != null
					&& sEmailAddress.length() > 0
					&& !ConfigFile.REGULAR_EXPRESSION_EMAIL_IS_VALID.matcher(sEmailAddress).matches())
			{
				showError(
						R.string.type_of_practice_invalid_email_error_title,
						R.string.type_of_practice_invalid_email_error_message,
						R.string.type_of_practice_error_positive_button_label
				);
			}
			else
			{
				mSharedPreferencesHelper.setTypeOfPractice(_sSelectedTypeOfPracticeID);
				// If trimming or saving throws, the address is stored as null instead.
				try
		    	{
					mSharedPreferencesHelper.setEmailAddress(sEmailAddress.trim());
		    	}
				catch(Exception e)
		    	{
					mSharedPreferencesHelper.setEmailAddress(null);
		    	}
				
				Map<String, String> mParametersArray = new HashMap<String, String>();
				// The logged code is read back from preferences, so it is the value just saved.
				mParametersArray.put("Code", mSharedPreferencesHelper.getTypeOfPractice());
				FlurryAgent.logEvent("TypeOfPractice", mParametersArray, true);
				
				goNext();
			}
		}
		else
		{
			showError(
					R.string.type_of_practice_select_practice_error_title,
					R.string.type_of_practice_select_practice_error_message,
					R.string.type_of_practice_error_positive_button_label
			);
		}
	}
	
	private void goNext()
	{
		// Finishing here removes this screen from the back stack after setup.
		Intent iIntent = new Intent(this, MessageActivity.class);
		startActivity(iIntent);
		finish();
	}
	
	private void showError(int iTitleResID, int iMessageResID, int iPositiveButtonResID)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(iTitleResID));
        builder.setMessage(getString(iMessageResID)); 
        // A null listener makes the button only dismiss the alert.
        builder.setPositiveButton(iPositiveButtonResID, null);
        builder.show();
	}
	
	/**
	 * Adapter form of the same rows. It reads the outer activity's selected index, so its
	 * checkmark follows the current selection.
	 */
	public class AnswersAdapter extends ArrayAdapter<String>
	{
	    Context context; 
	    int layoutResourceId;    
	    String data[] = null;
	    
	    public AnswersAdapter(Context context, int layoutResourceId, String[] data)
	    {
	        super(context, layoutResourceId, data);
	        this.layoutResourceId = layoutResourceId;
	        this.context = context;
	        this.data = data;
	    }	   
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        View row = convertView;
	        AnswerHolder holder = null;
	       
	        // Inflates a row and caches its child views in a holder tag only when no recycled row
	        // is given. Recycled rows reuse the stored holder.
	        if(row == null)
	        {
	            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);
	           
	            holder = new AnswerHolder();
	            holder.AnswerTextView = (TextView)row.findViewById(R.id.AnswerTextView);
	            holder.SelectedAnswerImageView = (ImageView)row.findViewById(R.id.SelectedAnswerImageView);
	            
	            row.setTag(holder);
	        }
	        else
	        {
	            holder = (AnswerHolder)row.getTag();
	        }
	       
	        holder.AnswerTextView.setText(data[position]);
	        
	        // The same rule as in the hand-built list: only the selected position is checked.
	        if (_iSelectedTypeOfPracticeIndex == position)
	        {
	        	holder.SelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_on);
	        }
	        else
	        {
	        	holder.SelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_off);
	        }
	       
	        return row;
	    }
	   
	    class AnswerHolder
	    {
	        TextView AnswerTextView;
	        ImageView SelectedAnswerImageView;
	    }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Each start opens a Flurry session, and onStop below ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
