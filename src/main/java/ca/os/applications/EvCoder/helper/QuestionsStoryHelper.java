/*
 * Decides which numbered question to show next, from the last ID in HistoryController's history,
 * the answer CodeGeneratorController holds for question 9, and the practice type saved in shared
 * preferences. The constructor reads the resource codes and the saved practice type once, so a
 * practice type changed later is not seen by an existing instance.
 */
package ca.os.applications.EvCoder.helper;

import android.content.Context;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HistoryController;

public class QuestionsStoryHelper {

	
	private Context _mContext = null;
	private String _sNewPatientCode = null;
	private String _sEstablishedPatientCode = null;
	private String _sBehavioralHealth = null;
	private String _sPrimaryCare = null;
	private String _sCurrentTypeOfPracticeCode = null;
	
	public QuestionsStoryHelper(Context mContext) {
		_mContext = mContext;
		_sNewPatientCode = _mContext.getResources().getStringArray(R.array.page_2_type_of_patient_anwser_id)[0];
		_sEstablishedPatientCode = _mContext.getResources().getStringArray(R.array.page_2_type_of_patient_anwser_id)[1];
		_sBehavioralHealth = _mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0];
		_sPrimaryCare = _mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[1];
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
		_sCurrentTypeOfPracticeCode = mSharedPreferencesHelper.getTypeOfPractice();
	}

	/**
	 * An empty or missing history gives -1 and so question 1, and question 1 leads to 2. Every
	 * later ID goes through getNewPatientNextQuestionID on either remaining branch.
	 */
	public int getNextQuestionID() {
		int iLastQuestionID = -1;
		if(HistoryController.getInstance().getQuestionsFromHistory() != null && HistoryController.getInstance().getQuestionsFromHistory().size() > 0) {
			iLastQuestionID = HistoryController.getInstance().getQuestionsFromHistory().get(HistoryController.getInstance().getQuestionsFromHistory().size()-1);
		}
		int iNextQuestionID = -1;
		if (iLastQuestionID < 1) {
			iNextQuestionID = 1;
		} else if(iLastQuestionID == 1) {
			iNextQuestionID = 2;
		} else if(CodeGeneratorController.getInstance().getTypeOfPatient() != null) {
			iNextQuestionID = getNewPatientNextQuestionID(iLastQuestionID);
		} else {
			iNextQuestionID = getNewPatientNextQuestionID(iLastQuestionID);
		}
		return iNextQuestionID;
	}

	/**
	 * Walks 2→3→4→5→6, then goes to 7 when the saved practice code equals the first entry of
	 * page_1_type_of_practice_anwser_id and to 8 otherwise, then to 9. Question 9 branches on its
	 * answer (6→10, 7→11, 8→12, 9→13, any other→14), and 10 to 13 all lead to 14. Any other ID,
	 * including 14, returns -1.
	 */
	private int getNewPatientNextQuestionID(int iLastQuestionID) {
		int iNextQuestionID = -1;
		if(iLastQuestionID >= 2 && iLastQuestionID < 6) {
			iNextQuestionID = iLastQuestionID + 1;
		}  else if(iLastQuestionID == 6) {
			// The saved practice type must be non-null by the time question 6 is answered, or this
			// call throws.
			if(_sCurrentTypeOfPracticeCode.equals(_sBehavioralHealth)) {
				iNextQuestionID = 7;
			} else {
				iNextQuestionID = 8;
			}
		} else if(iLastQuestionID == 7 || iLastQuestionID == 8) {
			iNextQuestionID = 9;
		} else if(iLastQuestionID == 9) {
			int iAnswerID = CodeGeneratorController.getInstance().getAnswerIDForQuestionID(iLastQuestionID);
			if(iAnswerID == 6) {
				iNextQuestionID = 10;
			} else if(iAnswerID == 7) {
				iNextQuestionID = 11;
			} else if(iAnswerID == 8) {
				iNextQuestionID = 12;
			} else if(iAnswerID == 9) {
				iNextQuestionID = 13;
			} else {
				iNextQuestionID = 14;
			}
		} else if(iLastQuestionID >= 10 && iLastQuestionID < 14) {
			iNextQuestionID = 14;
		}
		return iNextQuestionID;
	}

	
}
