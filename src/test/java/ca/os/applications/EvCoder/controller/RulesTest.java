/*
 * Checks the rules behind the questionnaire directly, without screens. The tests cover how
 * CodeGeneratorController turns scores into a code or a message, and how it clears answers from a
 * given page onward. They also cover how QuestionsStoryHelper picks the next page from the
 * practice, history and answers, and how HistoryController removes pages. Both controllers are
 * singletons, so they are reset before each test.
 */
package ca.os.applications.EvCoder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.os.applications.EvCoder.helper.QuestionsStoryHelper;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the questionnaire and the codes rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private final CodeGeneratorController _mCodes = CodeGeneratorController.getInstance();
	private final HistoryController _mHistory = HistoryController.getInstance();

	@Before
	public void setUp()
	{
		_mCodes.resetQuestionAndAnswer();
		_mHistory.resetQuestionsFromHistory();
	}

	/**
	 * Sets all seven inputs and returns the computed code. A score of -1 means it was not given.
	 */
	private String code(String sTypeOfPatient, boolean bCC, int iHPI, int iROS, int iPFSH, int iPE, int iMDM)
	{
		_mCodes.setTypeOfPatient(sTypeOfPatient);
		_mCodes.setIsChiefComplaintDocumented(bCC);
		_mCodes.setHPI(iHPI);
		_mCodes.setROS(iROS);
		_mCodes.setPFSH(iPFSH);
		_mCodes.setPE(iPE);
		_mCodes.setMDM(iMDM);
		return _mCodes.getCode();
	}

	@Test
	public void newPatientTiersNeedEveryScoreAndAChiefComplaint()
	{
		// Lowering MDM from 4 to 3 drops a new patient from 99204 to 99203. A missing MDM gives a
		// message instead of a code, and so does a chief complaint that is not documented.
		assertEquals("99204", code("NP", true, 2, 3, 3, 5, 4));
		assertEquals("99203", code("NP", true, 2, 3, 3, 5, 3));
		assertEquals("99202", code("NP", true, 1, 1, -1, 3, 2));
		assertEquals("99201", code("NP", true, 1, -1, -1, 2, 2));
		assertEquals("Missing data to compute E&M code", code("NP", true, 2, 3, 3, 5, -1));
		assertEquals("A documented CC is required", code("NP", false, 2, 3, 3, 5, 4));
	}

	@Test
	public void establishedPatientTiersAcceptTheExamAndDecisionMakingAlone()
	{
		// For an established patient, history scores with a chief complaint reach 99215. Without a
		// chief complaint they give the "99211 or missing data" message. The exam and MDM scores
		// alone, such as 4 and 4, still give 99214.
		assertEquals("99215", code("EP", true, 2, 3, 2, 5, -1));
		assertEquals("99211 or missing data to compute E&M code", code("EP", false, 2, 3, 2, 5, -1));
		assertEquals("99214", code("EP", false, -1, -1, -1, 4, 4));
		assertEquals("99214", code("EP", true, 2, 2, 1, -1, 4));
		assertEquals("99213", code("EP", true, 1, 1, -1, 3, -1));
		assertEquals("99213", code("EP", false, -1, -1, -1, 3, 3));
		assertEquals("99212", code("EP", true, 1, -1, -1, -1, 2));
		assertEquals("99212", code("EP", false, -1, -1, -1, 2, 2));
	}

	@Test
	public void noTypeOfPatientAsksForOne()
	{
		// A null and an empty type of patient get the same prompt.
		assertEquals("Please select the Type of Patient", code(null, true, 2, 3, 3, 5, 4));
		assertEquals("Please select the Type of Patient", code("", true, 2, 3, 3, 5, 4));
	}

	@Test
	public void resettingFromAQuestionClearsItAndTheLaterOnes()
	{
		// Answers pages 2 to 10 with answer 1 and sets every score, so each reset below has
		// something to clear.
		for (int iQuestionID = 2; iQuestionID <= 10; iQuestionID++)
			_mCodes.setQuestionAndAnswerID(iQuestionID, 1);
		code("NP", true, 2, 3, 3, 5, 4);

		// A reset from page 10 clears MDM and that page's answer, but keeps page 9.
		_mCodes.resetQuestionAndAnswerFromID(10);
		assertEquals(-1, _mCodes.getMDM());
		assertEquals(1, _mCodes.getAnswerIDForQuestionID(9));
		assertEquals(-1, _mCodes.getAnswerIDForQuestionID(10));

		// A reset from page 7 clears PE and the answers from page 7 on. PFSH and page 6 are kept,
		// and the form does not count as reset.
		_mCodes.resetQuestionAndAnswerFromID(7);
		assertEquals(-1, _mCodes.getPE());
		assertEquals(3, _mCodes.getPFSH());
		assertEquals(1, _mCodes.getAnswerIDForQuestionID(6));
		assertEquals(-1, _mCodes.getAnswerIDForQuestionID(9));
		assertFalse(_mCodes.isFormReseted());

		// A reset from page 1 clears everything and marks the form as reset.
		_mCodes.resetQuestionAndAnswerFromID(1);
		assertTrue(_mCodes.isFormReseted());
		assertEquals(-1, _mCodes.getAnswerIDForQuestionID(2));
		assertEquals(-1, _mCodes.getHPI());

		_mCodes.setHPI(2);
		// An HPI set alone is still cleared by a reset from page 4.
		_mCodes.resetQuestionAndAnswerFromID(4);
		assertEquals(-1, _mCodes.getHPI());
	}

	private int next(String sTypeOfPractice, Integer... aHistory)
	{
		// Stores the practice, rebuilds the history from the given pages, then asks for the next
		// page.
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).setTypeOfPractice(sTypeOfPractice);
		_mHistory.resetQuestionsFromHistory();
		for (Integer iQuestionID : aHistory)
			_mHistory.addQuestionToHistory(iQuestionID);
		return new QuestionsStoryHelper(RuntimeEnvironment.getApplication()).getNextQuestionID();
	}

	@Test
	public void theStoryBranchesOnThePracticeAndOnPage9()
	{
		// An empty history starts at page 1, and page 1 leads to page 2.
		assertEquals(1, next("BH"));
		assertEquals(2, next("BH", 1));
		assertEquals(3, next("BH", 2));
		assertEquals(7, next("BH", 2, 3, 4, 5, 6));
		assertEquals(8, next("PC", 2, 3, 4, 5, 6));
		assertEquals(9, next("PC", 8));
		// Answers 6 to 9 on page 9 lead to pages 10 to 13 (answer + 4, for example 6 → 10). Answer
		// 5 leads to 14, even when page 12 follows 9 in the history.
		for (int iAnswerID = 6; iAnswerID <= 9; iAnswerID++)
		{
			_mCodes.setQuestionAndAnswerID(9, iAnswerID);
			assertEquals(iAnswerID + 4, next("BH", 9));
		}
		_mCodes.setQuestionAndAnswerID(9, 5);
		assertEquals(14, next("BH", 9));
		assertEquals(14, next("BH", 9, 12));
	}

	@Test
	public void historyRemovalDropsTheLaterPagesAndFindsThePreviousOne()
	{
		for (int iQuestionID : new int[] {1, 2, 4, 5})
			_mHistory.addQuestionToHistory(iQuestionID);
		// Removing page 7, which is not in the history, changes nothing. Removing 5 drops it.
		_mHistory.removeQuestionFromHistory(7);
		assertEquals(Arrays.asList(1, 2, 4, 5), _mHistory.getQuestionsFromHistory());
		_mHistory.removeQuestionFromHistory(5);
		assertEquals(Arrays.asList(1, 2, 4), _mHistory.getQuestionsFromHistory());

		// The previous page of 4 is 2. For page 7, which is absent, it is the last page, 4. Page 1
		// has no previous page, which gives -1.
		assertEquals(2, _mHistory.getPreviousQuestionFromHistory(4));
		assertEquals(4, _mHistory.getPreviousQuestionFromHistory(7));
		assertEquals(-1, _mHistory.getPreviousQuestionFromHistory(1));

		// Removing page 2 also drops page 4, which came after it.
		_mHistory.removeQuestionFromHistory(2);
		assertEquals(Arrays.asList(1), _mHistory.getQuestionsFromHistory());
		_mHistory.resetQuestionsFromHistory();
		// An empty history gives -1. Removing from it marks the history as reset.
		assertEquals(-1, _mHistory.getPreviousQuestionFromHistory(4));
		_mHistory.removeQuestionFromHistory(4);
		assertTrue(_mHistory.isQuestionFromHistoryReseted());

		for (int iQuestionID : new int[] {1, 200, 201})
			_mHistory.addQuestionToHistory(iQuestionID);
		// Removing 200 also drops 201. Pages after the one removed go with it, whatever their
		// numbers.
		_mHistory.removeQuestionFromHistory(200);
		assertEquals(Arrays.asList(1), _mHistory.getQuestionsFromHistory());
	}
}
