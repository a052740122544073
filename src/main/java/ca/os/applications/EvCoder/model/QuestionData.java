package ca.os.applications.EvCoder.model;

/**
 * Holds a question's ID and text, plus the answer chosen by the user. The answer ID stays -1 until
 * setAnswerID is called.
 */
public class QuestionData {
	/** Question ID */
	private int _iQuestionID = -1;
	
	/** Question Text*/	
	private String _sQuestion = "";

	/** AnswerID given for the question by the user */
	private int _iAnswerID = -1;
	
	/**
	 * Question object
	 * @param iQuestionID
	 * @param sQuestion
	 */
	public QuestionData(int iQuestionID, String sQuestion) {		
		// The answer ID is not set here; it keeps its initial -1.
		_iQuestionID = iQuestionID;
		_sQuestion = sQuestion;			
	}

	/**
	 * Set the question ID
	 * @param iQuestionID
	 */
	public void setQuestionID(int iQuestionID) {
		_iQuestionID = iQuestionID;
	}

	/**
	 * Get the question ID
	 * @return
	 */
	public int getQuestionID() {
		return _iQuestionID;
	}
	
	/**
	 * Set the question
	 * @param sQuestion
	 */
	public void setQuestion(String sQuestion) {
		_sQuestion = sQuestion;
	}
	
	/**
	 * Get the question
	 * @return
	 */
	public String getQuestion() {
		return _sQuestion;
	}
	
	/**
	 * Set the answerID
	 * @param iAnswerID
	 */
	public void setAnswerID(int iAnswerID) {
		_iAnswerID = iAnswerID;
	}
	
	/**
	 * Get the answerID 
	 * @return
	 */
	public int getAnswerID() {
		return _iAnswerID;
	}

}
