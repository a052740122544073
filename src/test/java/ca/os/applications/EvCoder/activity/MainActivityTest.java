/*
 * Drives MainActivity the way a user does, through Robolectric: switching tabs, answering
 * questionnaire pages by tapping rows, pressing Back, reading the computed code, and using the
 * Help and Preferences menu items. Before each test, the state of the shared controller singletons
 * is cleared and a Behavioral Health practice is stored. The activity therefore always opens on
 * the calculator tab at page 2. The helpers read the page title, the code text and tab
 * backgrounds, so each test checks only what is on screen plus a few controller values.
 */
package ca.os.applications.EvCoder.activity;

import static ca.os.applications.EvCoder.TestSupport.clickButton;
import static ca.os.applications.EvCoder.TestSupport.setUpPractice;
import static ca.os.applications.EvCoder.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HistoryController;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * These three fields are set again by open() whenever a test rebuilds the activity.
	 */
	private MainActivity _mMain;
	private TabHost _mTabHost;
	private LinearLayout _mAnswers;

	@Before
	public void setUp()
	{
		// CodeGeneratorController and HistoryController are singletons that keep answers and page
		// history between tests run in the same process, so both are cleared before each test.
		CodeGeneratorController.getInstance().resetQuestionAndAnswer();
		HistoryController.getInstance().resetQuestionsFromHistory();
		// Marks the conditions as accepted, stores "BH" and records a sync as just done, so
		// opening the main screen leads straight to the questionnaire.
		setUpPractice(RuntimeEnvironment.getApplication(), "BH");
		open();
	}

	private void open()
	{
		// setup() takes the activity through create, start and resume, so its layout and tabs are
		// ready when the views are looked up.
		_mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		_mTabHost = _mMain.findViewById(R.id.tabHost);
		// The answer rows belong to the questionnaire view, so they are looked up inside
		// ListeQuestionsView.
		_mAnswers = _mMain.findViewById(R.id.ListeQuestionsView).findViewById(R.id.AnswersLinearLayout);
	}

	private String pageTitle()
	{
		return ((TextView) _mMain.findViewById(R.id.HeaderTitleTextView)).getText().toString();
	}

	private String title(int iPageID)
	{
		// Page IDs count from 1 and the title array from 0, so title(2) reads element 1.
		return _mMain.getResources().getStringArray(R.array.questionnaire_header_title)[iPageID - 1];
	}

	/** Answers the pages in turn, each with the row given (from 0). */
	private void answer(int... aRows)
	{
		// Each tap answers the current page and moves to the next one. answer(0, 0, 1) therefore
		// sets rows 0, 0 and 1 on three pages in a row.
		for (int iRow : aRows)
			tapRow(_mAnswers, iRow);
	}

	private void pressBack()
	{
		// Calls onKeyDown directly, so the activity's own Back handling runs without a key
		// dispatch.
		_mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private String codeText()
	{
		return ((TextView) _mMain.findViewById(R.id.CodeTextView)).getText().toString();
	}

	private int background(int iTab)
	{
		// getCreatedFromResId gives the drawable resource that the tab background was built from,
		// which tells the on icon from the off icon.
		return shadowOf(_mTabHost.getTabWidget().getChildAt(iTab).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabClicksSwitchTabsAndColoursAndBackOnZRxCloses()
	{
		// The calculator tab, at index 1, is the one selected at start, and only the selected tab
		// shows its on icon.
		assertEquals(1, _mTabHost.getCurrentTab());
		assertEquals(R.drawable.tab_icon_calculator_on, background(1));

		_mTabHost.getTabWidget().getChildAt(2).performClick();
		assertEquals(2, _mTabHost.getCurrentTab());
		assertEquals(R.drawable.tab_icon_codes_on, background(2));
		assertEquals(R.drawable.tab_icon_calculator_off, background(1));

		_mTabHost.getTabWidget().getChildAt(0).performClick();
		assertEquals(0, _mTabHost.getCurrentTab());
		assertEquals(R.drawable.tab_icon_zrx_prescriber_on, background(0));
		assertEquals(R.drawable.tab_icon_codes_off, background(2));

		// On the prescriber tab, Back closes the activity without asking first.
		pressBack();
		assertTrue(_mMain.isFinishing());
	}

	@Test
	public void newPatientWithEverythingAtTheTopGives99204()
	{
		assertEquals(title(2), pageTitle());
		// Five answers cover pages 2 to 6. With the BH practice the next page is 7, and two more
		// answers finish the questionnaire and switch to the codes tab.
		answer(0, 0, 2, 3, 3);
		assertEquals(title(7), pageTitle());
		answer(3, 4);
		assertEquals(2, _mTabHost.getCurrentTab());
		assertEquals(R.drawable.tab_icon_codes_on, background(2));
		assertEquals("99204", codeText());
	}

	@Test
	public void primaryCareEstablishedPatientGoesThroughPage8AndPage10()
	{
		// Stores "PC" and rebuilds the activity so that it starts with the new practice. For PC,
		// page 8 follows page 6.
		setUpPractice(_mMain, "PC");
		open();
		answer(1, 1, 0, 0, 0);
		assertEquals(title(8), pageTitle());
		answer(2);
		assertEquals(title(9), pageTitle());
		answer(5);
		assertEquals(title(10), pageTitle());
		answer(2);
		assertEquals("99214", codeText());
	}

	@Test
	public void backStepsBackClearingTheAnswersItLeaves()
	{
		// Rows on pages 2, 3 and 4 lead to page 5.
		answer(0, 0, 1);
		assertEquals(title(5), pageTitle());

		// Back returns to page 4 and clears the answer for page 5, which reads as -1. Row 1 on
		// page 4 stays checked.
		pressBack();
		assertEquals(title(4), pageTitle());
		assertEquals(-1, CodeGeneratorController.getInstance().getAnswerIDForQuestionID(5));
		assertEquals(R.drawable.btn_check_buttonless_on, shadowOf(_mAnswers.getChildAt(1).findViewById(R.id.SelectedAnswerImageView).getBackground()).getCreatedFromResId());

		// Two more Backs reach page 2 and clear the HPI score and the chief-complaint flag, but
		// the activity stays open. A further Back on page 2 closes it.
		pressBack();
		pressBack();
		assertEquals(title(2), pageTitle());
		assertEquals(-1, CodeGeneratorController.getInstance().getHPI());
		assertFalse(CodeGeneratorController.getInstance().getIsChiefComplaintDocumented());
		assertFalse(_mMain.isFinishing());

		pressBack();
		assertTrue(_mMain.isFinishing());
	}

	@Test
	public void aTapOnACodeRowOpensTheQuestionAndAnsweringComesBack()
	{
		// Seven answers give 99214. The codes tab then lists seven question rows, and the last row
		// shows its status image.
		answer(1, 1, 0, 0, 0, 2, 3);
		assertEquals("99214", codeText());
		LinearLayout mQuestions = _mMain.findViewById(R.id.QuestionsLinearLayout);
		assertEquals(7, mQuestions.getChildCount());
		assertEquals(View.VISIBLE, mQuestions.getChildAt(6).findViewById(R.id.QuestionStatutImageView).getVisibility());

		// Tapping the sixth row goes back to the calculator tab on page 7. A new answer there
		// returns to the codes tab with a recomputed code, 99212.
		tapRow(mQuestions, 5);
		assertEquals(1, _mTabHost.getCurrentTab());
		assertEquals(R.drawable.tab_icon_calculator_on, background(1));
		assertEquals(title(7), pageTitle());
		answer(0);
		assertEquals(2, _mTabHost.getCurrentTab());
		assertEquals("99212", codeText());

		// The reset button empties the code, resets the form, and brings back the status text on
		// the first row.
		_mMain.findViewById(R.id.ResetAnswersButton).performClick();
		assertEquals("", codeText());
		assertTrue(CodeGeneratorController.getInstance().isFormReseted());
		assertEquals(View.VISIBLE, mQuestions.getChildAt(0).findViewById(R.id.QuestionStatutTextView).getVisibility());
	}

	@Test
	public void cptSubTabShowsThePracticePageAndBackAsksToQuit()
	{
		_mTabHost.getTabWidget().getChildAt(2).performClick();
		// The CPT button loads the text that goes with the stored practice, which is behavioral
		// health here.
		_mMain.findViewById(R.id.CodeHeaderCPTButton).performClick();
		assertEquals(View.VISIBLE, _mMain.findViewById(R.id.CodeContentViewContent).getVisibility());
		WebView mContent = _mMain.findViewById(R.id.ContentWebView);
		assertEquals(_mMain.getString(R.string.code_cpt_behavioral_health_content), shadowOf(mContent).getLastLoadData().data);

		// The first Back hides the CPT content and shows the details again. The second Back asks
		// for confirmation before quitting.
		pressBack();
		assertEquals(View.GONE, _mMain.findViewById(R.id.CodeContentViewContent).getVisibility());
		assertEquals(View.VISIBLE, _mMain.findViewById(R.id.CodeDetailsViewContent).getVisibility());

		pressBack();
		AlertDialog mQuit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_mMain.getString(R.string.quit_confirmation_message), shadowOf(mQuit).getMessage().toString());
		mQuit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog delivers its button click through a message on the main looper, so the looper
		// is idled before checking that the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_mMain.isFinishing());
	}

	@Test
	public void zrxContactLineOpensAnEmailChooser()
	{
		_mTabHost.getTabWidget().getChildAt(0).performClick();
		// The contact line starts a chooser that wraps an e-mail intent with a fixed recipient and
		// subject.
		_mMain.findViewById(R.id.ZrxContactEmailTextView).performClick();
		Intent iChooser = shadowOf(_mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, iChooser.getAction());
		Intent iEmail = iChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("register@vendor.example", iEmail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(_mMain.getString(R.string.zrx_contact_email_subject), iEmail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private boolean helpOffered()
	{
		// Help visibility is worked out in onPrepareOptionsMenu, so the test calls it directly on
		// the shadow's menu before reading the item.
		Menu mMenu = shadowOf(_mMain).getOptionsMenu();
		_mMain.onPrepareOptionsMenu(mMenu);
		return mMenu.findItem(R.id.menu_help).isVisible();
	}

	@Test
	public void helpIsOfferedOnPages2And4To9AndShowsThePageHelp()
	{
		// Page 2 offers Help, page 3 does not, and page 4 does again.
		assertTrue(helpOffered());
		answer(0);
		assertFalse(helpOffered());
		answer(0);
		assertTrue(helpOffered());

		// The click goes through onOptionsItemSelected, which starts HelpActivity for the current
		// page.
		shadowOf(_mMain).clickMenuItem(R.id.menu_help);
		Intent iHelp = shadowOf(_mMain).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), iHelp.getComponent().getClassName());
		HelpActivity mHelp = Robolectric.buildActivity(HelpActivity.class, iHelp).setup().get();
		// The help title is the help header, a space, then the page title. The body is the help
		// text for page 4.
		assertEquals(_mMain.getString(R.string.help_header_title) + " " + title(4), ((TextView) mHelp.findViewById(R.id.HelpTitleTextView)).getText().toString());
		assertEquals(_mMain.getString(R.string.help_page_4_content), shadowOf((WebView) mHelp.findViewById(R.id.HelpContentWebView)).getLastLoadData().data);
		clickButton(mHelp, R.string.help_close_button);
		assertTrue(mHelp.isFinishing());

		// On the codes tab, Help is hidden.
		_mTabHost.getTabWidget().getChildAt(2).performClick();
		assertFalse(helpOffered());
	}

	/** What the preference does when the user enters a value: it is kept only if the listener agrees. */
	private boolean change(Preference mPreference, Object oValue)
	{
		// Calls the preference's listener as the framework would. A false return means the value
		// is not stored.
		return mPreference.getOnPreferenceChangeListener().onPreferenceChange(mPreference, oValue);
	}

	@Test
	public void preferencesRefuseABadEmailAndAPracticeChangeRefreshesTheMainScreen()
	{
		SharedPreferencesHelper mPreferences = new SharedPreferencesHelper(_mMain);
		// A stored address lets the test check that a refused entry leaves it unchanged.
		mPreferences.setEmailAddress("doctor@clinic.example");
		// Answering two pages gives the practice change something to reset.
		answer(0, 0);

		shadowOf(_mMain).clickMenuItem(R.id.menu_preferences);
		// BaseActivity starts Preferences for a result, so the intent is read from the for-result
		// record, which also holds the request code.
		Intent iPreferences = shadowOf(_mMain).getNextStartedActivityForResult().intent;
		PreferencesActivity mSettings = Robolectric.buildActivity(PreferencesActivity.class, iPreferences).setup().get();

		EditTextPreference mEmail = (EditTextPreference) mSettings.findPreference("EmailAddress");
		// A malformed address is refused with an alert, while an empty one is accepted.
		assertFalse(change(mEmail, "not an e-mail"));
		assertEquals(mSettings.getString(R.string.preferences_email_address_invalid_alert_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("doctor@clinic.example", mPreferences.getEmailAddress());
		assertTrue(change(mEmail, ""));

		ListPreference mPractice = (ListPreference) mSettings.findPreference("TypeOfPractice");
		assertTrue(change(mPractice, "PC"));
		// The listener accepts "PC". setValue then stores it, and the change clears both
		// controllers.
		mPractice.setValue("PC");
		assertTrue(CodeGeneratorController.getInstance().isFormReseted());
		assertTrue(HistoryController.getInstance().isQuestionFromHistoryReseted());

		// The Version preference builds its own row, whose title is the app name followed by "
		// v1.0".
		View mVersion = mSettings.findPreference("Version").getView(null, mSettings.getListView());
		assertEquals(mSettings.getString(R.string.app_name) + " v1.0", ((TextView) mVersion.findViewById(R.id.TitleTextView)).getText().toString());

		mSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mSettings.isFinishing());
		// Hands the settings screen's result code and intent to MainActivity's onActivityResult,
		// which redraws the screen. Afterwards page 2 shows, and the PC route reaches page 8 after
		// five answers.
		shadowOf(_mMain).receiveResult(iPreferences, shadowOf(mSettings).getResultCode(), shadowOf(mSettings).getResultIntent());
		assertEquals(title(2), pageTitle());
		answer(0, 0, 0, 0, 0);
		assertEquals(title(8), pageTitle());
	}
}
