/*
 * Follows the startup chain from splash to conditions of use, type of practice, message and main
 * screen. Each test checks which activity the current screen starts from what the preferences
 * hold. Robolectric gives each test a fresh application, so no preferences are stored at the
 * start. nextStarted waits for the launch because routing may happen after the screen has opened.
 */
package ca.os.applications.EvCoder.activity;

import static ca.os.applications.EvCoder.TestSupport.clickButton;
import static ca.os.applications.EvCoder.TestSupport.nextStarted;
import static ca.os.applications.EvCoder.TestSupport.setUpPractice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.TestSupport;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	private final Context _mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferencesHelper _mPreferences = new SharedPreferencesHelper(_mContext);

	private String nextFromSplash() throws Exception
	{
		// The splash screen must also finish itself once it has started the next screen.
		Activity mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		String sNext = nextStarted(mSplash).getComponent().getClassName();
		assertTrue(mSplash.isFinishing());
		return sNext;
	}

	@Test
	public void freshInstallGoesFromSplashToConditionsOfUse() throws Exception
	{
		assertEquals(ConditionsOfUseActivity.class.getName(), nextFromSplash());
	}

	@Test
	public void splashRoutesByWhatIsStored() throws Exception
	{
		// Accepted conditions without a practice lead to the practice choice. With a practice and
		// a recent sync, the message screen comes next. Once a message has been shown today, the
		// main screen is next.
		_mPreferences.setHideConditionsOfUse(true);
		assertEquals(TypeOfPracticeActivity.class.getName(), nextFromSplash());

		setUpPractice(_mContext, "BH");
		assertEquals(MessageActivity.class.getName(), nextFromSplash());

		_mPreferences.setLastMessageDate(new Date());
		assertEquals(MainActivity.class.getName(), nextFromSplash());
	}

	@Test
	public void acceptingTheConditionsStoresTheFlagAndGoesOn() throws Exception
	{
		Activity mConditions = Robolectric.buildActivity(ConditionsOfUseActivity.class).setup().get();
		// Accepting stores the flag and goes to the practice choice. When a practice is already
		// stored, it goes to the message screen instead.
		clickButton(mConditions, R.string.conditions_of_use_next_button);
		assertTrue(_mPreferences.getHideConditionsOfUse());
		assertEquals(TypeOfPracticeActivity.class.getName(), nextStarted(mConditions).getComponent().getClassName());

		_mPreferences.setTypeOfPractice("PC");
		mConditions = Robolectric.buildActivity(ConditionsOfUseActivity.class).setup().get();
		clickButton(mConditions, R.string.conditions_of_use_next_button);
		assertEquals(MessageActivity.class.getName(), nextStarted(mConditions).getComponent().getClassName());
	}

	@Test
	public void practiceTypeMustBePickedAndTheEmailValid() throws Exception
	{
		Activity mActivity = Robolectric.buildActivity(TypeOfPracticeActivity.class).setup().get();
		LinearLayout mAnswers = mActivity.findViewById(R.id.AnswersLinearLayout);
		EditText mEmail = mActivity.findViewById(R.id.EmailAddressEditText);

		// Next without a practice picked shows an error and moves on to nothing.
		clickButton(mActivity, R.string.type_of_practice_next_button);
		assertDialog(R.string.type_of_practice_select_practice_error_message);

		// The rows act as a single choice: tapping row 1 unchecks row 0.
		TestSupport.tapRow(mAnswers, 0);
		TestSupport.tapRow(mAnswers, 1);
		assertEquals(R.drawable.btn_check_buttonless_off, checkMark(mAnswers, 0));
		assertEquals(R.drawable.btn_check_buttonless_on, checkMark(mAnswers, 1));

		// A malformed address blocks Next, and the practice is not stored either.
		mEmail.setText("not an e-mail");
		clickButton(mActivity, R.string.type_of_practice_next_button);
		assertDialog(R.string.type_of_practice_invalid_email_error_message);
		assertNull(_mPreferences.getTypeOfPractice());

		// Row 1 stores "PC" together with the address. The screen then starts the message screen
		// and finishes.
		mEmail.setText("doctor@clinic.example");
		clickButton(mActivity, R.string.type_of_practice_next_button);
		assertEquals("PC", _mPreferences.getTypeOfPractice());
		assertEquals("doctor@clinic.example", _mPreferences.getEmailAddress());
		assertEquals(MessageActivity.class.getName(), nextStarted(mActivity).getComponent().getClassName());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void theEmailIsOptional() throws Exception
	{
		Activity mActivity = Robolectric.buildActivity(TypeOfPracticeActivity.class).setup().get();
		// Row 0 is "BH". An empty address field still lets Next go on.
		TestSupport.tapRow(mActivity.findViewById(R.id.AnswersLinearLayout), 0);
		clickButton(mActivity, R.string.type_of_practice_next_button);
		assertEquals("BH", _mPreferences.getTypeOfPractice());
		assertEquals(MessageActivity.class.getName(), nextStarted(mActivity).getComponent().getClassName());
	}

	private int checkMark(LinearLayout mAnswers, int iRow)
	{
		ImageView mCheck = mAnswers.getChildAt(iRow).findViewById(R.id.SelectedAnswerImageView);
		return shadowOf(mCheck.getBackground()).getCreatedFromResId();
	}

	private void assertDialog(int iMessageResID)
	{
		AlertDialog mDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(_mContext.getString(iMessageResID), shadowOf(mDialog).getMessage().toString());
		mDialog.dismiss();
		// Clears the recorded dialog, so a later check cannot pass on a dialog left from an
		// earlier one.
		ShadowAlertDialog.reset();
	}
}
