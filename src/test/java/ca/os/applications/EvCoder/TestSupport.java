package ca.os.applications.EvCoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for background work, clicking as a user does, and the messages
 * service replacement from stubs/.
 */
public final class TestSupport
{
	/** Runs the main looper until the condition holds, while background threads go on. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The next activity that the given one starts, waiting for it if need be. */
	public static Intent nextStarted(Activity mActivity) throws InterruptedException
	{
		final Intent[] aNext = new Intent[1];
		idleUntil(() -> aNext[0] != null || (aNext[0] = shadowOf(mActivity).getNextStartedActivity()) != null);
		return aNext[0];
	}

	/** Conditions accepted, the practice type stored and a sync just done, so none is due. */
	public static void setUpPractice(Context mContext, String sTypeOfPractice)
	{
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(mContext);
		mSharedPreferencesHelper.setHideConditionsOfUse(true);
		mSharedPreferencesHelper.setTypeOfPractice(sTypeOfPractice);
		mSharedPreferencesHelper.setLastSyncDate(new Date());
	}

	/** Clicks the button that shows this text, as the layout wires it. */
	public static void clickButton(Activity mActivity, int iTextResID)
	{
		Button mButton = findButton(mActivity.getWindow().getDecorView(), mActivity.getString(iTextResID));
		assertTrue(mButton != null && mButton.performClick());
	}

	private static Button findButton(View mView, String sText)
	{
		if (mView instanceof Button && sText.contentEquals(((Button) mView).getText()))
			return (Button) mView;
		if (mView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) mView).getChildCount(); i++)
			{
				Button mButton = findButton(((ViewGroup) mView).getChildAt(i), sText);
				if (mButton != null)
					return mButton;
			}
		return null;
	}

	/** Taps row iRow (from 0) of a list built from answer_list_item or questions_list_item. */
	public static void tapRow(LinearLayout mList, int iRow)
	{
		mList.getChildAt(iRow).findViewById(R.id.SingleRowRelativeLayout).performClick();
	}

	/** Starts the messages service of stubs/ on a free local port and points the app at it. */
	public static Process startMessagesService() throws Exception
	{
		Process mProcess = new ProcessBuilder("python3", "stubs/messages_service.py", "0").redirectErrorStream(true).start();
		String sLine = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
		ConfigFile.WEBSERVICE_GET_MESSAGES_URL = "http://" + sLine.substring(sLine.lastIndexOf(' ') + 1) + "/WebServices/Messages.svc/GetMessages";
		return mProcess;
	}
}
