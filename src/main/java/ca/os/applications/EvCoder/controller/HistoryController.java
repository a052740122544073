/*
 * Records the order in which question IDs were visited so the questionnaire can step backward.
 * Visits are appended, and removing an ID drops it together with everything recorded after its
 * last occurrence. getPreviousQuestionFromHistory reads the list to find where to return. Each
 * change is written to the log under the class name.
 */
package ca.os.applications.EvCoder.controller;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HistoryController
{
	private static HistoryController _instance = null;

	/**
	 * A list in visit order; the same ID can appear more than once.
	 */
	private List<Integer> _mHistoriqueArrayQuestionID;
	
	public HistoryController()
	{
		_mHistoriqueArrayQuestionID = new ArrayList<Integer>();
	}
	
	/**
	 * Synchronized lazy creation, so all callers share a single history.
	 */
	public synchronized static HistoryController getInstance()
	{
		if (_instance == null)
		{
			_instance = new HistoryController();
		}

		return _instance;
	}
	
	public void addQuestionToHistory(Integer iQuestionID)
	{
		Log.w(HistoryController.class.getSimpleName(), "addQuestionToHistory(" + iQuestionID + ")");
		
		_mHistoriqueArrayQuestionID.add(iQuestionID);
		printHistoryToLog();
	}

	public void removeQuestionFromHistory(Integer iQuestionID)
	{
		Log.w(HistoryController.class.getSimpleName(), "removeQuestionFromHistory(" + iQuestionID + ")");
		
		// The fast path pops only the last entry when it matches.
		if(!_mHistoriqueArrayQuestionID.isEmpty() && _mHistoriqueArrayQuestionID.get(_mHistoriqueArrayQuestionID.size() - 1).equals(iQuestionID))
		{
			_mHistoriqueArrayQuestionID.remove(_mHistoriqueArrayQuestionID.size() - 1);
		}
		else if (_mHistoriqueArrayQuestionID.contains(iQuestionID))
		{
			// Walks back from the end, removing entries until it removes the last occurrence of
			// the ID. For example, [1,2,4,5,6] with 4 removes 6, 5 and 4, leaving [1,2]. An ID
			// that is absent leaves the list unchanged.
			for (int iCompteurIndex = _mHistoriqueArrayQuestionID.size() - 1; iCompteurIndex >= 0; iCompteurIndex--)
			{
				if(_mHistoriqueArrayQuestionID.get(iCompteurIndex).equals(iQuestionID))
				{
					_mHistoriqueArrayQuestionID.remove(iCompteurIndex);
					break;
				}
				else
				{
					_mHistoriqueArrayQuestionID.remove(iCompteurIndex);
				}
			}
		}
		
		printHistoryToLog();
	}

	/**
	 * For an ID in the history, returns the entry before its last occurrence, or -1 if that
	 * occurrence is first. For an absent ID, returns the most recent entry. For example, [1,2,4]
	 * with 4 gives 2, and with 7 gives 4. An empty list gives -1.
	 */
	public int getPreviousQuestionFromHistory(int iQuestionID)
	{
		int iPreviousQuestionID = -1;
		
		if(_mHistoriqueArrayQuestionID != null && _mHistoriqueArrayQuestionID.size() >= 1)
		{
			if(_mHistoriqueArrayQuestionID.contains(iQuestionID))
			{
				int iQuestionIndex = getQuestionFromHistoryLastIndex(iQuestionID);
				
				if(iQuestionIndex > 0)
					iPreviousQuestionID = _mHistoriqueArrayQuestionID.get(iQuestionIndex - 1);
			}
			else
			{
				iPreviousQuestionID =_mHistoriqueArrayQuestionID.get(_mHistoriqueArrayQuestionID.size() - 1);
			}
		}
		
		return iPreviousQuestionID;
	}

	/**
	 * Returns the live list, so changes made by the caller alter the history itself.
	 */
	public List<Integer> getQuestionsFromHistory()
	{
		return _mHistoriqueArrayQuestionID;
	}

	public void resetQuestionsFromHistory()
	{
		Log.w(HistoryController.class.getSimpleName(), "resetQuestionsFromHistory()");
		_mHistoriqueArrayQuestionID.clear();
	}

	public boolean isQuestionFromHistoryReseted()
	{
		Log.w(HistoryController.class.getSimpleName(), "_mHistoriqueArrayQuestionID.size() = " + _mHistoriqueArrayQuestionID.size());
		return (_mHistoriqueArrayQuestionID == null || _mHistoriqueArrayQuestionID.size() <= 0);
	}

	/**
	 * Searches from the end so the most recent occurrence is found. The Integer from the list is
	 * unboxed against the int argument, so values are compared, not references.
	 */
	private int getQuestionFromHistoryLastIndex(int iQuestionID)
	{
		int iCompteurIndex = -1;
		
		if (_mHistoriqueArrayQuestionID.contains(iQuestionID))
		{
			iCompteurIndex = _mHistoriqueArrayQuestionID.size() - 1;
			
			while(iCompteurIndex >= 0 && _mHistoriqueArrayQuestionID.get(iCompteurIndex) != iQuestionID)
			{
				iCompteurIndex--;
			}
		}
		
		return iCompteurIndex;
	}

	/**
	 * Joins the IDs with a trailing comma, for example "1,2,4,".
	 */
	private void printHistoryToLog()
	{
		String sLogContent = "";

		for (Integer iSingleQuestionID : _mHistoriqueArrayQuestionID)
		{
			sLogContent += String.valueOf(iSingleQuestionID) + ",";
		}

		Log.w(HistoryController.class.getSimpleName(), "sLogContent = "
				+ sLogContent);
	}
}
