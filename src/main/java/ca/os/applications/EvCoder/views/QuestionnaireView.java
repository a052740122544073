/*
 * Shows one questionnaire page at a time inside an inflated layout. bindQuestionForPage picks the
 * page's answer label and answer code string arrays, fills the header and footer text, and builds
 * one clickable row per answer, with a check mark on the answer already stored in
 * CodeGeneratorController. A row click records the page in HistoryController, stores the one-based
 * answer position and a typed value derived from the answer code, then asks QuestionsStoryHelper
 * for the next page and either rebinds itself or calls the tab listener. handleBackKey walks back
 * through the same history. The view must be inflated before any bind, because binding writes to
 * the views found in onFinishInflate.
 */
package ca.os.applications.EvCoder.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.activity.MainActivity;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HelpController;
import ca.os.applications.EvCoder.controller.HistoryController;
import ca.os.applications.EvCoder.helper.QuestionsStoryHelper;

public class QuestionnaireView extends LinearLayout {

    /**
     * This context is cast to Activity to inflate rows and to finish, so the view must be created
     * with an Activity context.
     */
    private Context _mContext = null;
    
    private TextView _mHeaderTitleTextView;
    private TextView _mFooterContentTextView;
    private TextView _mHeaderContentTextView;
    private LinearLayout _mAnswersLinearLayout;
    
    /**
     * The page currently shown, or -1 until the first bind. Click handlers and handleBackKey read
     * it when the event happens, not when the row is built.
     */
    private int _iCurrentQuestionPageID = -1;
    /**
     * When true, answering goes straight to the code tab, except that pages 10 to 13 are still
     * shown in turn.
     */
    private boolean _bGoToCodeViewWhenAnswered = false;
    /**
     * One-based position of the stored answer for the current page. It is compared with row
     * position plus one to choose the check mark.
     */
    private int _iCurrentAnswerID = -1;
    
    /**
     * These are parallel arrays: index i holds the label and the answer code of the same answer.
     * When a page ID matches no case, they keep the values of the last page bound.
     */
    private String[] _mCurrentReponsesLabelArray;
    private String[] _mCurrentReponsesIDArray;
    
    private MainActivity.OnChangeTabListener _mOnChangeTabListener = null;
    
	public QuestionnaireView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		_mContext = context;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	    
		// inflate the view for this tab
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.questionnaire, this);
		
		// link View item
		setupViewItems();
		
	}
	
	private void setupViewItems() {
		_mHeaderTitleTextView = (TextView)findViewById(R.id.HeaderTitleTextView);
		_mHeaderContentTextView = (TextView)findViewById(R.id.HeaderContentTextView);
		_mFooterContentTextView = (TextView)findViewById(R.id.FooterContentTextView);
		
		_mAnswersLinearLayout = (LinearLayout)findViewById(R.id.AnswersLinearLayout);
	}
	
	/**
	 * Redraws the last bound page, for example to refresh the check marks, and clears the
	 * go-to-code flag.
	 */
	public void rebindLastQuestion() {
		bindQuestionForPage(_iCurrentQuestionPageID, false);
	}
	
	/**
	 * The stored answer ID is read before the rows are built so the check mark reflects it. The
	 * help page GUID is set here so HelpController follows the page being shown.
	 */
	public void bindQuestionForPage(int iPageID, boolean bGoToCodeViewWhenAnswered) {
		
		_iCurrentQuestionPageID = iPageID;
		_bGoToCodeViewWhenAnswered = bGoToCodeViewWhenAnswered;
		
		_iCurrentAnswerID = CodeGeneratorController.getInstance().getAnswerIDForQuestionID(iPageID);
		
		handleHeaderAndFooterTitle(iPageID);
		
		// Pages 2 to 13 each map to one pair of string arrays. Any other ID leaves the arrays and
		// the help GUID unchanged.
		switch (iPageID) {
		case 2:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_2_type_of_patient_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_2_type_of_patient_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_2_type_of_patient");
			break;
		case 3:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_3_chief_complaint_documented_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_3_chief_complaint_documented_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_3_chief_complaint_documented");
			break;
		case 4:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_4_hpi_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_4_hpi_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_4_hpi");
			break;
			
		case 5:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_5_ros_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_5_ros_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_5_ros");
			break;
			
		case 6:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_6_pfsh_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_6_pfsh_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_6_pfsh");
			break;
			
		case 7:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_7_pe_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_7_pe_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_7_pe");
			break;
			
		case 8:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_8_pe_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_8_pe_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_8_pe");
			break;
			
		case 9:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_9_mdm_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_9_mdm_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_9_mdm");
			break;
			
		case 10:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_10_mdm_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_10_mdm_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_10_mdm");
			break;
			
		case 11:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_11_mdm_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_11_mdm_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_11_mdm");
			break;
			
		case 12:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_12_mdm_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_12_mdm_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_12_mdm");
			break;
			
		case 13:
			_mCurrentReponsesLabelArray = getResources().getStringArray(R.array.page_13_mdm_anwser_label);
			_mCurrentReponsesIDArray = getResources().getStringArray(R.array.page_13_mdm_anwser_id);
			HelpController.getInstance().setCurrentPageGUID("page_13_mdm");
			break;
			
		default:
			break;
		}
		
		// handle list of response binding
		if (_mCurrentReponsesLabelArray != null && 
			_mCurrentReponsesIDArray != null && 
			_mCurrentReponsesLabelArray.length > 0 &&
			_mCurrentReponsesLabelArray.length == _mCurrentReponsesIDArray.length ) {
			// Rows are rebuilt only when both arrays exist, are non-empty and have equal length,
			// so every label has a matching code.
			bindAnswersList(_mCurrentReponsesIDArray, _mCurrentReponsesLabelArray);
		}
	}

	/**
	 * Clears the answers container and refills it in array order, with one inflated
	 * answer_list_item per label.
	 */
	private void bindAnswersList(String[] mCurrentReponsesIDArray, String[] mCurrentReponsesLabelArray) {
		
		// Without this, rebinding would append the new rows under the rows of the previous page.
		_mAnswersLinearLayout.removeAllViews();

		int iDataPosition = 0;
		
		if (mCurrentReponsesLabelArray != null && 
			    mCurrentReponsesIDArray != null && 
			    mCurrentReponsesLabelArray.length > 0 &&
			    mCurrentReponsesLabelArray.length == mCurrentReponsesIDArray.length ){
			for (String sAnswer : mCurrentReponsesLabelArray) {
				
				// A final copy is captured because iDataPosition keeps changing, and each listener
				// needs the position of its own row.
				final int iSingleItemPosition = iDataPosition;
				
				LayoutInflater inflater = ((Activity)_mContext).getLayoutInflater();
                // Inflated with attachToRoot false so the parent's layout params apply; the row is
                // added explicitly at the end of the loop.
                View mSingleReponseView = inflater.inflate(R.layout.answer_list_item, _mAnswersLinearLayout, false);

                RelativeLayout mSingleRowRelativeLayout = (RelativeLayout)mSingleReponseView.findViewById(R.id.SingleRowRelativeLayout);
                
                mSingleRowRelativeLayout.setOnClickListener(new OnClickListener() {

                	public void onClick(View v) {
                		String sAnswerCode = "";
                		// The field array is read at click time, and the bounds check gives an
                		// empty code if a shorter list has been bound since. The answer ID passed
                		// on is one-based, so the first row sends 1.
                		if (iSingleItemPosition < _mCurrentReponsesIDArray.length) {
                			sAnswerCode = _mCurrentReponsesIDArray[iSingleItemPosition];
                		}
                		handleSelectedAnswerAndNext(_iCurrentQuestionPageID, iSingleItemPosition + 1, sAnswerCode);
        			}
                });
                
                TextView mAnswerTextView = (TextView)mSingleReponseView.findViewById(R.id.AnswerTextView);
                
                ImageView mSelectedAnswerImageView = (ImageView)mSingleReponseView.findViewById(R.id.SelectedAnswerImageView);
                
                View mAnswerDividerView = mSingleReponseView.findViewById(R.id.AnswerDividerView);
                // Only the last row hides its divider. With 4 answers, positions 0 to 2 show it
                // and position 3 does not.
                if (iDataPosition >= _mCurrentReponsesIDArray.length - 1) {
                	mAnswerDividerView.setVisibility(View.GONE);
                }
                else {
                	mAnswerDividerView.setVisibility(View.VISIBLE);
                }
                
                // Labels may carry HTML markup, which Html.fromHtml renders.
                mAnswerTextView.setText(Html.fromHtml(mCurrentReponsesLabelArray[iDataPosition]));
                
                // Stored answer IDs are one-based, so answer 1 checks row 0, and -1 or 0 checks no
                // row.
                if (_iCurrentAnswerID == iDataPosition + 1) {
                	mSelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_on);
                }
                else {
                	mSelectedAnswerImageView.setBackgroundResource(R.drawable.btn_check_buttonless_off);
                }

                _mAnswersLinearLayout.addView(mSingleReponseView);
                iDataPosition++;
			}
		}
	}

	/**
	 * Takes entry iPageID - 1 from each of three string arrays, so page 2 uses index 1, and it
	 * expects iPageID to be at least 1. A page beyond an array's length leaves that view as it
	 * was, and an empty entry hides the view.
	 */
	private void handleHeaderAndFooterTitle(int iPageID) {
		// Header title
		String[] mHeaderTitleArray = getResources().getStringArray(R.array.questionnaire_header_title);
		if (iPageID <= mHeaderTitleArray.length) {
			if (mHeaderTitleArray[iPageID - 1] != null && mHeaderTitleArray[iPageID - 1].length() > 0 ) {
				_mHeaderTitleTextView.setText(mHeaderTitleArray[iPageID - 1]);
				_mHeaderTitleTextView.setVisibility(View.VISIBLE);
			}
			else {
				_mHeaderTitleTextView.setText("");
				_mHeaderTitleTextView.setVisibility(View.GONE);
			}
		}
		// Header content
		String[] mHeaderContentArray = getResources().getStringArray(R.array.questionnaire_header_content);
		if (iPageID <= mHeaderContentArray.length) {
			if (mHeaderContentArray[iPageID - 1] != null && mHeaderContentArray[iPageID - 1].length() > 0 ) {
				_mHeaderContentTextView.setText(mHeaderContentArray[iPageID - 1]);
				_mHeaderContentTextView.setVisibility(View.VISIBLE);
			}
			else {
				_mHeaderContentTextView.setText("");
				_mHeaderContentTextView.setVisibility(View.GONE);
			}
		}
		// Footer content
		String[] mFooterContentArray = getResources().getStringArray(R.array.questionnaire_footer_content);
		if (iPageID <= mFooterContentArray.length) {
			if (mFooterContentArray[iPageID - 1] != null && mFooterContentArray[iPageID - 1].length() > 0 ) {
				_mFooterContentTextView.setText(mFooterContentArray[iPageID - 1]);
				_mFooterContentTextView.setVisibility(View.VISIBLE);
			}
			else {
				_mFooterContentTextView.setText("");
				_mFooterContentTextView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Stores the answer, updates the derived values in CodeGeneratorController, then moves on to
	 * the next page.
	 */
	private void handleSelectedAnswerAndNext(int iCurrentQuestionPageID, int iAnswerID, String sAnswerCode) {
		
		// add question to history
		
		if (HistoryController.getInstance().getQuestionsFromHistory().contains(iCurrentQuestionPageID)) {
			HistoryController.getInstance().removeQuestionFromHistory(iCurrentQuestionPageID);
		}
		HistoryController.getInstance().addQuestionToHistory(iCurrentQuestionPageID);
		
		CodeGeneratorController.getInstance().setQuestionAndAnswerID(iCurrentQuestionPageID, iAnswerID);
		
		Log.w(QuestionnaireView.class.getSimpleName(), "iCurrentQuestionPageID = " + iCurrentQuestionPageID + " ET iAnswerID = " + iAnswerID);
		
		switch (iCurrentQuestionPageID) {
		
		case 2:
			
			CodeGeneratorController.getInstance().setTypeOfPatient(sAnswerCode);
			
			break;
			
		case 3:
			
			// Only "true", in any letter case, counts as documented; every other code counts as
			// not documented.
			CodeGeneratorController.getInstance().setIsChiefComplaintDocumented( sAnswerCode.toLowerCase().equals("true") );
			
			break;
			
		case 4:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setHPI(getIntegerValue(sAnswerCode));
			
			break;
			
		case 5:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setROS(getIntegerValue(sAnswerCode));
			
			break;
			
		case 6:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setPFSH(getIntegerValue(sAnswerCode));
			
			break;
			
		case 7:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setPE(getIntegerValue(sAnswerCode));
			
			break;
			
		case 8:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setPE(getIntegerValue(sAnswerCode));
			
			break;
			
		case 9:
			
			// From answer 6 on, reset MDM and the MDM related questions IDs
			if (iAnswerID < 6) {
				CodeGeneratorController.getInstance().setMDM(getIntegerValue(sAnswerCode));
			}
			else {
				CodeGeneratorController.getInstance().setMDM(-1);
				CodeGeneratorController.getInstance().resetQuestionAndAnswerFromID(10);
				CodeGeneratorController.getInstance().resetQuestionAndAnswerFromID(11);
				CodeGeneratorController.getInstance().resetQuestionAndAnswerFromID(12);
				CodeGeneratorController.getInstance().resetQuestionAndAnswerFromID(13);
			}
			
			break;
			
		case 10:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setMDM(getIntegerValue(sAnswerCode));
			
			break;
			
		case 11:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setMDM(getIntegerValue(sAnswerCode));
			
			break;
			
		case 12:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setMDM(getIntegerValue(sAnswerCode));
			
			break;
		
		case 13:
			
			// -1 if the answer code is not a number
			CodeGeneratorController.getInstance().setMDM(getIntegerValue(sAnswerCode));
			
			break;

		default:
			break;
		}
		
		// Created after the answers are stored; getNextQuestionID gives the page to move to.
		QuestionsStoryHelper mQuestionsStoryHelper = new QuestionsStoryHelper(_mContext);
		int iNextQuestionPageID = mQuestionsStoryHelper.getNextQuestionID();
		
		if (_bGoToCodeViewWhenAnswered) {
			// handle fast access question display
			if (iNextQuestionPageID >= 10 && iNextQuestionPageID <= 13) {
				bindQuestionForPage(iNextQuestionPageID, true);
			}
			else {
				if (_mOnChangeTabListener != null) {
					_mOnChangeTabListener.onChangeTabListener(2, 14);
				}
			}
		}
		else {
			// In the normal flow, a next page below 14 is bound unless it equals the current page,
			// in which case the view stays as it is. A page of 14 or more hands off to the
			// listener.
			if (iNextQuestionPageID < 14) {
				if (iNextQuestionPageID != _iCurrentQuestionPageID) {
					bindQuestionForPage(iNextQuestionPageID, false);
				}
			}
			else {
				if (_mOnChangeTabListener != null) {
					_mOnChangeTabListener.onChangeTabListener(2, 14);
				}
			}
		}
	}

	/**
	 * Parses a decimal answer code. Any parse failure, including a null code, gives -1, which is
	 * the value the setters receive for non-numeric codes.
	 */
	private int getIntegerValue(String sAnswerCode) {
		int i = -1;
		try {
			i = Integer.valueOf(sAnswerCode);
		}
		catch (Exception e) {
			i = -1;
		}
		
		return i;
	}

	/**
	 * Without a listener, reaching the end of the questionnaire changes nothing on screen.
	 */
	public void setOnChangeTabListener(MainActivity.OnChangeTabListener l) {
    	_mOnChangeTabListener = l;
	}
	
	/**
	 * Goes back one page by clearing the current page's answer and history entry, then showing the
	 * previous page. A previous ID below 2 means there is no earlier page, so the Activity
	 * finishes instead.
	 */
	public void handleBackKey() {
		int iPreviousQuestionID = HistoryController.getInstance().getPreviousQuestionFromHistory(_iCurrentQuestionPageID);
		// If the previous question ID is less than 2, we are already at the first question page, so the activity is finished
		if (iPreviousQuestionID < 2) {
			((Activity)_mContext).finish();
		}
		else {
			// If resetting or rebinding throws any exception, the Activity also finishes rather
			// than leaving a half-bound page.
			try {
				CodeGeneratorController.getInstance().resetQuestionAndAnswerFromID(_iCurrentQuestionPageID);
				HistoryController.getInstance().removeQuestionFromHistory(_iCurrentQuestionPageID);
				bindQuestionForPage(iPreviousQuestionID, false);
			}
			catch (Exception e) {
				((Activity)_mContext).finish();
			}
		}
	}
}
