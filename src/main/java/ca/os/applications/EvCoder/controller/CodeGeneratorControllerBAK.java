/*
 * Keeps one shared copy of the questionnaire state: the patient type, a chief-complaint flag, five
 * integer scores and a map from question ID to answer ID. Callers fill it through the setters,
 * then getCode converts the patient type to two flags and passes everything to generateCode, which
 * tests rule tiers in order. The reset methods clear either everything or the questions from a
 * given ID onward, keeping stored answers and scores consistent.
 */
package ca.os.applications.EvCoder.controller;

import ca.os.applications.EvCoder.ConfigFile;

import java.util.HashMap;

public class CodeGeneratorControllerBAK
{
	/**
	 * Built on the first getInstance call and shared afterwards.
	 */
	private static CodeGeneratorControllerBAK _instance = null;

	/**
	 * Resets set this to null instead of "", and getCode treats both as no selection.
	 */
	private String _sTypeOfPatient = "";
	
	private boolean _bIsChiefComplaintDocumented = false;
	
	/**
	 * -1 marks an unanswered score and fails every threshold in generateCode.
	 */
	private int _iHPI = -1;
	private int _iROS = -1;
	private int _iPFSH = -1;
	private int _iPE = -1;
	private int _iMDM = -1;
	
	/**
	 * Stays null until setQuestionAndAnswerID first runs.
	 */
	private HashMap<Integer, Integer> _mQuestionAndAnswerID = null;
	
	/**
	 * The lock on the class stops concurrent first calls from creating two instances.
	 */
	public synchronized static CodeGeneratorControllerBAK getInstance() 
	{
		if(_instance == null )
			_instance = new CodeGeneratorControllerBAK();
		
		return _instance;
	}
	
	public String getCode()
	{
		boolean bNP = false;
		boolean bEP = false;
		
		// Any other value, or a case difference such as "np", leaves both flags false.
		if(_sTypeOfPatient != null && _sTypeOfPatient.equals("NP"))
			bNP = true;
		else if(_sTypeOfPatient != null && _sTypeOfPatient.equals("EP"))
			bEP = true;
		
		boolean bCC = _bIsChiefComplaintDocumented;
		
		return generateCode(bNP, bEP, bCC, _iHPI, _iROS, _iPFSH, _iPE, _iMDM);
	}
	
	/**
	 * Returns the first tier whose thresholds all hold, checking the highest tier first. For NP
	 * without CC, the scores are ignored and the CC message is returned.
	 */
	private String generateCode(boolean bNP, boolean bEP, boolean bCC, int iHPI, int iROS, int iPFSH, int iPE, int iMDM)
	{
		String sGeneratedCode = "Missing data to compute E&M code"; // Default value
		
		if(bNP)
		{
			if(bCC)
			{
				if(	iHPI >= 2 &&
					iROS >= 3 && 
					iPFSH >= 3 &&
					iPE >= 5 &&
					iMDM >= 4)
				{
					sGeneratedCode = "99204";
				}
				else if(	iHPI >= 2 &&
							iROS >= 2 && 
							iPFSH >= 1 &&
							iPE >= 4 &&
							iMDM >= 3)
				{
					sGeneratedCode = "99203";
				}
				else if(	iHPI >= 1 &&
						iROS >= 1 && 
						iPE >= 3 &&
						iMDM >= 2)
				{
					sGeneratedCode = "99202";
				}
				else if(	iHPI >= 1 &&
						iPE >= 2 &&
						iMDM >= 2)
				{
					sGeneratedCode = "99201";
				}
			}
			else
			{
				sGeneratedCode = "A documented CC is required";
			}	
		}
		else if(bEP)
		{
			// This tier requires all four of CC, HPI, ROS, PFSH and PE together; MDM plays no
			// part.
			if(	bCC &&
				iHPI >= 2 &&
				iROS >= 3 && 
				iPFSH >= 2 &&
				iPE >= 5)
			{
				sGeneratedCode = "99215";
			}
			else if(		(bCC &&
							iHPI >= 2 &&
							iROS >= 2 && 
							iPFSH >= 1 &&
							iPE >= 4)||
							
							(bCC &&
							iHPI >= 2 &&
							iROS >= 2 &&
							iPFSH >= 1 &&
							iMDM >= 4)||
							
							(iPE >= 4 &&
							iMDM >= 4)
			)
			{
				sGeneratedCode = "99214";
			}
			else if(		(bCC &&
							iHPI >= 1 &&
							iROS >= 1 && 
							iPE >= 3)||
							
							(bCC &&
							iHPI >= 1 &&
							iROS >= 1 &&
							iMDM >= 3)||
							
							(iPE >= 3 &&
							iMDM >= 3)
			)
			{
				sGeneratedCode = "99213";
			}
			else if(		(bCC &&
							iHPI >= 1 &&
							iPE >= 2)||
							
							(bCC &&
							iHPI >= 1 &&
							iMDM >= 2)||
							
							(iPE >= 2 &&
							iMDM >= 2)
			)
			{
				sGeneratedCode = "99212";
			}
			else
			{
				// Returned when no EP group matches, including when all scores are still -1.
				sGeneratedCode = "99211 or missing data to compute E&M code";
			}
		}
		else
		{
			sGeneratedCode = "Please select the Type of Patient";
		}
		
		return sGeneratedCode;
	}
	
	public void setTypeOfPatient(String sTypeOfPatient)
	{
		_sTypeOfPatient = sTypeOfPatient;
	}

	public String getTypeOfPatient()
	{
		return _sTypeOfPatient;
	}
	
	public void setIsChiefComplaintDocumented(boolean bIsChiefComplaintDocumented)
	{
		_bIsChiefComplaintDocumented = bIsChiefComplaintDocumented;
	}

	public boolean getIsChiefComplaintDocumented()
	{
		return _bIsChiefComplaintDocumented;
	}
	
	public void setHPI(int iHPI)
	{
		_iHPI = iHPI;
	}
	
	public int getHPI()
	{
		return _iHPI;
	}
	
	public void setROS(int iROS)
	{
		_iROS = iROS;
	}
	
	public int getROS()
	{
		return _iROS;
	}
	
	public void setPFSH(int iPFSH)
	{
		_iPFSH = iPFSH;
	}
	
	public int getPFSH()
	{
		return _iPFSH;
	}
	
	public void setPE(int iPE)
	{
		_iPE = iPE;
	}
	
	public int getPE()
	{
		return _iPE;
	}
	
	public void setMDM(int iMDM)
	{
		_iMDM = iMDM;
	}

	public int getMDM()
	{
		return _iMDM;
	}
	
	/**
	 * Lazily creates the map; putting the same question ID again replaces its answer.
	 */
	public void setQuestionAndAnswerID(int iQuestionID, int iAnswerID)
	{
		if(_mQuestionAndAnswerID == null)
			_mQuestionAndAnswerID = new HashMap<Integer, Integer>();
		
		_mQuestionAndAnswerID.put(iQuestionID, iAnswerID);
	}
	
	/**
	 * IDs of 1 or less do a full reset. Higher IDs loop up to ConfigFile.QUESTIONS_QTY, removing
	 * each stored answer and resetting the field tied to that question.
	 */
	public void resetQuestionAndAnswerFromID(int iQuestionID)
	{
		if(iQuestionID <= 1)
			resetQuestionAndAnswer();
		else
		{
			for(int iCompteur = iQuestionID; iCompteur <= ConfigFile.QUESTIONS_QTY; iCompteur++)
			{
				// Needed because a full reset leaves the map null.
				if(_mQuestionAndAnswerID != null)
					_mQuestionAndAnswerID.remove(iCompteur);
				
				switch (iCompteur)
				{
					case 2:
						_sTypeOfPatient = null;
						break;
					case 3:
						_bIsChiefComplaintDocumented = false;
						break;
					case 4:
						_iHPI = -1;
						break;
					case 5:
						_iROS = -1;
						break;
					case 6:
						_iPFSH = -1;
						break;
					// Several question IDs map to one score, so clearing any of 7 to 8 resets PE
					// and any of 9 to 13 resets MDM.
					case 7:
					case 8:
						_iPE = -1;
						break;
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
						_iMDM = -1;
						break;
	
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Returns -1 for a missing map or a missing key.
	 */
	public int getAnswerIDForQuestionID(int iQuestionID)
	{
		if(_mQuestionAndAnswerID != null && _mQuestionAndAnswerID.containsKey(iQuestionID))
		{
			return _mQuestionAndAnswerID.get(iQuestionID);
		}
		else
		{
			return -1;
		}
	}

	public void resetQuestionAndAnswer()
	{
		_mQuestionAndAnswerID = null;
		
		_sTypeOfPatient = null;
		
		_bIsChiefComplaintDocumented = false;
		
		_iHPI = -1;
		_iROS = -1;
		_iPFSH = -1;
		_iPE = -1;
		_iMDM = -1;
	}
}
