/*
 * Checks when MessageActivity shows the stored message and when it passes straight on. This
 * depends on the preferences for the last message ID, the date it was last shown and how many
 * times it has been shown. Each test stores a single message with ID 7. The CloseWhenNext extra
 * decides whether leaving the screen starts MainActivity or only finishes.
 */
package ca.os.applications.EvCoder.activity;

import static ca.os.applications.EvCoder.TestSupport.clickButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.model.MessageData;
import ca.os.applications.EvCoder.model.MessageModel;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the message of the day is shown again, and when it is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest
{
	private final Context _mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferencesHelper _mPreferences = new SharedPreferencesHelper(_mContext);
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final Date YESTERDAY = new Date(System.currentTimeMillis() - 86400000L);

	@Before
	public void setUp()
	{
		_mPreferences.setTypeOfPractice("PC");
		store(7);
	}

	private void store(long lMessageID)
	{
		MessageModel mMessageModel = new MessageModel(_mContext);
		// Deletes all messages first, so the stored one is the only message.
		mMessageModel.deleteAll();
		MessageData mMessage = new MessageData(lMessageID, 3);
		mMessage.setTitle("Message " + lMessageID);
		mMessage.setLongDescription("<p>Body</p>");
		mMessageModel.add(mMessage);
	}

	private Activity open(boolean bCloseWhenNext)
	{
		// With CloseWhenNext true, the screen finishes without starting anything next.
		Intent iIntent = new Intent(_mContext, MessageActivity.class).putExtra("CloseWhenNext", bCloseWhenNext);
		return Robolectric.buildActivity(MessageActivity.class, iIntent).setup().get();
	}

	private boolean skipped(boolean bCloseWhenNext)
	{
		Activity mMessage = open(bCloseWhenNext);
		Intent iNext = shadowOf(mMessage).getNextStartedActivity();
		// When the message is skipped, MainActivity starts only if CloseWhenNext is false. The
		// return value says whether the screen closed at once.
		assertEquals(bCloseWhenNext, iNext == null);
		return mMessage.isFinishing();
	}

	@Test
	public void aMessageIsShownUntilDismissedTheSameDayOrThreeTimes()
	{
		Activity mMessage = open(false);
		assertFalse(mMessage.isFinishing());
		// Opening the screen records the ID of the message shown.
		assertEquals(7, _mPreferences.getLastMessageID());
		clickButton(mMessage, R.string.message_next_button);
		// Next counts one showing and goes on to MainActivity.
		assertEquals(1, _mPreferences.getCurrentMessageQtyShow());
		assertEquals(MainActivity.class.getName(), shadowOf(mMessage).getNextStartedActivity().getComponent().getClassName());

		// On the day it was dismissed, the message is skipped in both modes.
		assertTrue(skipped(false));
		assertTrue(skipped(true));

		// A day later it is shown again, but not once three showings are counted.
		_mPreferences.setLastMessageDate(YESTERDAY);
		assertFalse(open(false).isFinishing());

		_mPreferences.setCurrentMessageQtyShow(3);
		assertTrue(skipped(false));
	}

	@Test
	public void doNotDisplayAgainSkipsItUntilANewMessageComes()
	{
		Activity mMessage = open(true);
		((CheckBox) mMessage.findViewById(R.id.DoNotDisplayAgainCheckBox)).setChecked(true);
		clickButton(mMessage, R.string.message_next_button);
		// "Do not display again" sets the count to 4, above the limit of 3. With CloseWhenNext
		// true, nothing is started.
		assertEquals(4, _mPreferences.getCurrentMessageQtyShow());
		assertNull(shadowOf(mMessage).getNextStartedActivity());
		assertTrue(mMessage.isFinishing());

		_mPreferences.setLastMessageDate(YESTERDAY);
		assertTrue(skipped(false));

		// A new message ID sets the count back to 0 and the message shows again.
		store(8);
		assertFalse(open(false).isFinishing());
		assertEquals(8, _mPreferences.getLastMessageID());
		assertEquals(0, _mPreferences.getCurrentMessageQtyShow());
	}

	@Test
	public void withNoMessageTheScreenGoesStraightOn()
	{
		new MessageModel(_mContext).deleteAll();
		assertTrue(skipped(false));
	}
}
