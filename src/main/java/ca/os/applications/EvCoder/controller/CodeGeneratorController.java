/*
 * Holds a single shared set of questionnaire answers and turns them into a result string. A
 * patient type, a documented-complaint flag and five integer scores are read by getCode, which
 * hands them to generateCode to check rule tiers. Each answer ID is also stored per question ID so
 * screens can restore selections. resetQuestionAndAnswerFromID clears one question and every later
 * one, so answers must be set again in order after going back.
 */
package ca.os.applications.EvCoder.controller;

import ca.os.applications.EvCoder.ConfigFile;

import java.util.HashMap;

public class CodeGeneratorController
{
	/**
	 * Created lazily by getInstance, so every caller shares these answers until a reset.
	 */
	private static CodeGeneratorController _instance = null;

	/**
	 * Only "NP" or "EP" select a rule branch; the initial "" and the null set by resets both give
	 * the "select the Type of Patient" message.
	 */
	private String _sTypeOfPatient = "";
	
	private boolean _bIsChiefComplaintDocumented = false;
	
	/**
	 * -1 means unanswered, and every threshold in generateCode is at least 1, so an unanswered
	 * score fails each test it appears in.
	 */
	private int _iHPI = -1;
	private int _iROS = -1;
	private int _iPFSH = -1;
	private int _iPE = -1;
	private int _iMDM = -1;
	
	/**
	 * Stays null until the first answer and is set back to null by a full reset; isFormReseted
	 * depends on that null.
	 */
	private HashMap<Integer, Integer> _mQuestionAndAnswerID = null;
	
	/**
	 * Synchronized so two threads calling at once cannot each build a separate instance.
	 */
	public synchronized static CodeGeneratorController getInstance() 
	{
		if(_instance == null )
			_instance = new CodeGeneratorController();
		
		return _instance;
	}
	
	public String getCode()
	{
		boolean bNP = false;
		boolean bEP = false;
		
		// The comparison is case-sensitive, and the null checks are needed because both reset
		// methods set this field to null.
		if(_sTypeOfPatient != null && _sTypeOfPatient.equals("NP"))
			bNP = true;
		else if(_sTypeOfPatient != null && _sTypeOfPatient.equals("EP"))
			bEP = true;
		
		boolean bCC = _bIsChiefComplaintDocumented;
		
		return generateCode(bNP, bEP, bCC, _iHPI, _iROS, _iPFSH, _iPE, _iMDM);
	}
	
	/**
	 * Tiers are tested from highest to lowest and the first match wins. For example, NP with CC,
	 * HPI 2, ROS 2, PFSH 1, PE 4 and MDM 3 fails the first tier on ROS and yields "99203". If no
	 * NP tier matches, the default message is returned.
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
			// The top EP tier needs no MDM value.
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
				// Unlike the NP branch, a failed EP check falls through to this combined message.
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
	 * The map is built on first use, and a repeated question ID overwrites its earlier answer.
	 */
	public void setQuestionAndAnswerID(int iQuestionID, int iAnswerID)
	{
		if(_mQuestionAndAnswerID == null)
			_mQuestionAndAnswerID = new HashMap<Integer, Integer>();
		
		_mQuestionAndAnswerID.put(iQuestionID, iAnswerID);
	}
	
	/**
	 * A value of 1 or less clears everything. Otherwise each ID from the given one up to
	 * ConfigFile.QUESTIONS_QTY loses its stored answer and resets its field. For example, starting
	 * at 5 clears ROS, PFSH, PE and MDM but keeps the patient type, CC and HPI.
	 */
	public void resetQuestionAndAnswerFromID(int iQuestionID)
	{
		if(iQuestionID <= 1)
			resetQuestionAndAnswer();
		else
		{
			for(int iCompteur = iQuestionID; iCompteur <= ConfigFile.QUESTIONS_QTY; iCompteur++)
			{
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
					case 7:
					// Questions 7 and 8 share the PE score, and 9 to 13 share MDM, so clearing any
					// of them resets the whole score.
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
	 * Returns -1 when nothing is stored, including when the map is null after a full reset.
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

	/**
	 * True only before any answer or after a full reset; a partial reset keeps the map, even if it
	 * is empty, so this returns false.
	 */
	public boolean isFormReseted()
	{
		if(_mQuestionAndAnswerID == null)
			return true;
		else
			return false;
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
