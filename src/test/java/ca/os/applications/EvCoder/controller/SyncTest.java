/*
 * Robolectric tests that sync messages and ads against a locally started messages service, then
 * check what lands in the SQLite tables, which screen starts next and what it shows. They also
 * cover each failure path of getMessages, a calendar helper and dropping the database. setUp
 * starts a fresh service process and tearDown destroys it, so every test gets its own service. The
 * preferences written in setUp are shared state that every activity built here reads. Some tests
 * overwrite the static ConfigFile.WEBSERVICE_GET_MESSAGES_URL, which stays changed for the rest of
 * that test.
 */
package ca.os.applications.EvCoder.controller;

import static ca.os.applications.EvCoder.TestSupport.clickButton;
import static ca.os.applications.EvCoder.TestSupport.idleUntil;
import static ca.os.applications.EvCoder.TestSupport.nextStarted;
import static ca.os.applications.EvCoder.TestSupport.startMessagesService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import ca.os.applications.EvCoder.ConfigFile;
import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.activity.MainActivity;
import ca.os.applications.EvCoder.activity.MessageActivity;
import ca.os.applications.EvCoder.activity.PubDetailsActivity;
import ca.os.applications.EvCoder.activity.SplashScreenActivity;
import ca.os.applications.EvCoder.dataProviders.sqlite.BaseDbAdapter;
import ca.os.applications.EvCoder.dataProviders.sqlite.MessageDbAdapter;
import ca.os.applications.EvCoder.helper.OSURLOperation;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.helper.Utility;
import ca.os.applications.EvCoder.model.MessageData;
import ca.os.applications.EvCoder.model.MessageModel;
import ca.os.applications.EvCoder.model.PubData;
import ca.os.applications.EvCoder.model.PubModel;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Message and ad sync against the messages service replacement of stubs/, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	private final Context _mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferencesHelper _mPreferences = new SharedPreferencesHelper(_mContext);
	/**
	 * Process handle for the service started in setUp, kept so tearDown can destroy it.
	 */
	private Process _mService;

	@Before
	public void setUp() throws Exception
	{
		_mService = startMessagesService();
		// Set before any activity is built, because the screens read these values when they are
		// created.
		_mPreferences.setHideConditionsOfUse(true);
		_mPreferences.setTypeOfPractice("BH");
		_mPreferences.setEmailAddress("doctor@clinic.example");
	}

	@After
	public void tearDown()
	{
		_mService.destroy();
	}

	/**
	 * Collects the IDs into a TreeSet, so row order and duplicates don't matter when the result is
	 * compared with Set.of.
	 */
	private Set<Long> storedMessageIDs()
	{
		Set<Long> mIDs = new TreeSet<Long>();
		for (MessageData mMessage : new MessageModel(_mContext).getAllByPracticeType(1))
			mIDs.add(mMessage.getMessageID());
		return mIDs;
	}

	@Test
	public void splashSyncStoresThePracticeItemsThenTheMessageScreenShowsOne() throws Exception
	{
		// setup() runs the splash lifecycle, which runs the sync before handing off to the next
		// screen.
		Activity mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent iNext = nextStarted(mSplash);
		assertEquals(MessageActivity.class.getName(), iNext.getComponent().getClassName());
		// Only these IDs are expected under practice type 1, so the items the service returns for
		// other practice types must not appear here.
		assertEquals(Set.of(101L, 103L), storedMessageIDs());
		Set<Long> mPubIDs = new TreeSet<Long>();
		for (PubData mPub : new PubModel(_mContext).getAllByPracticeType(1))
			mPubIDs.add(mPub.getPubID());
		assertEquals(Set.of(201L, 203L), mPubIDs);
		// A successful sync records its date, so it is no longer null.
		assertNotNull(_mPreferences.getLastSyncDate());

		Activity mMessage = Robolectric.buildActivity(MessageActivity.class, iNext).setup().get();
		// The message screen shows the message whose ID it saved as the last message ID, so that
		// preference identifies which row to compare against.
		MessageData mShown = new MessageModel(_mContext).getAllByPracticeType(1).stream().filter(m -> m.getMessageID() == _mPreferences.getLastMessageID()).findFirst().get();
		assertEquals(mShown.getTitle(), ((TextView) mMessage.findViewById(R.id.MessageTitleTextView)).getText().toString());
		// The WebView shadow keeps the last HTML passed to loadData, which should be the long
		// description.
		assertEquals(mShown.getLongDescription(), shadowOf((WebView) mMessage.findViewById(R.id.MessageWebView)).getLastLoadData().data);
		clickButton(mMessage, R.string.message_next_button);
		assertEquals(MainActivity.class.getName(), nextStarted(mMessage).getComponent().getClassName());
	}

	@Test
	public void mainScreenSyncShowsAnAdWhoseTapOpensItsDetails() throws Exception
	{
		// A sync date of now means setup() does not sync, so the ad panel is still hidden.
		_mPreferences.setLastSyncDate(new Date());
		ActivityController<MainActivity> mController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity mMain = mController.get();
		((TabHost) mMain.findViewById(R.id.tabHost)).getTabWidget().getChildAt(2).performClick();
		View mPubPanel = mMain.findViewById(R.id.PubPanelRelativeLayout);
		assertEquals(View.GONE, mPubPanel.getVisibility());

		// The epoch makes the last sync stale, so the resume after pause starts a sync.
		_mPreferences.setLastSyncDate(new Date(0));
		mController.pause().resume();
		Intent iMessage = nextStarted(mMain);
		// The message screen opened over the main screen is told to close on Next rather than
		// start another screen.
		assertTrue(iMessage.getBooleanExtra("CloseWhenNext", false));
		assertEquals(View.VISIBLE, mPubPanel.getVisibility());

		TextView mPubTextView = mMain.findViewById(R.id.PubTextView);
		mPubTextView.performClick();
		Intent iDetails = shadowOf(mMain).getNextStartedActivity();
		PubData mPub = new PubModel(_mContext).fetchSingle(iDetails.getLongExtra("PubID", -1));
		assertEquals(mPub.getShortDescription(), mPubTextView.getText().toString());
		// Either practice type is accepted, because the ad shown may be the one stored under type
		// 1 or type 3.
		assertTrue(mPub.getPracticeTypeID() == 1 || mPub.getPracticeTypeID() == 3);

		Activity mDetails = Robolectric.buildActivity(PubDetailsActivity.class, iDetails).setup().get();
		assertEquals(mPub.getTitle(), ((TextView) mDetails.findViewById(R.id.PubTitleTextView)).getText().toString());
		assertEquals(mPub.getLongDescription(), shadowOf((WebView) mDetails.findViewById(R.id.PubWebView)).getLastLoadData().data);
		clickButton(mDetails, R.string.pub_details_close_button);
		assertTrue(mDetails.isFinishing());
	}

	/**
	 * Binding port 0 lets the OS pick a free port, and the socket closes on return, so a later
	 * connection there finds nothing listening.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket mSocket = new ServerSocket(0))
		{
			return mSocket.getLocalPort();
		}
	}

	/** Runs one getMessages call and returns what reached its error handler. */
	private List<Object> errorsOfGetMessages(String sUrl) throws Exception
	{
		final List<Object> mErrors = new ArrayList<Object>();
		// Overwrites the static URL read by WebServiceController, and it stays set after this
		// helper returns.
		ConfigFile.WEBSERVICE_GET_MESSAGES_URL = sUrl;
		WebServiceController mWebServiceController = new WebServiceController(_mContext);
		// The handler runs on the main looper, so idleUntil must run that looper for mErrors to
		// fill.
		mWebServiceController.setGetMessagesErrorHandler(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				mErrors.add(String.valueOf(message.obj));
			}
		});
		mWebServiceController.getMessages();
		// Waits only for the first error, so a test that expects exactly one must also check the
		// size.
		idleUntil(() -> !mErrors.isEmpty());
		return mErrors;
	}

	@Test
	public void everyFailureReachesTheErrorHandler() throws Exception
	{
		// Saved so each case can build its own URL from the real service URL.
		String sServiceUrl = ConfigFile.WEBSERVICE_GET_MESSAGES_URL;

		// With no practice type set, the call must fail with this exact result code message.
		_mPreferences.setTypeOfPractice(null);
		assertEquals(List.of("RESULT ERROR CODE : 14"), errorsOfGetMessages(sServiceUrl));
		_mPreferences.setTypeOfPractice("BH");

		// An unknown path on the running service still produces exactly one error.
		assertEquals(1, errorsOfGetMessages(sServiceUrl.replace("GetMessages", "Unknown")).size());
		assertEquals(1, errorsOfGetMessages("http://127.0.0.1:" + freePort() + "/GetMessages").size());

		// Answers 200 with an HTML body, so the request succeeds but the reply cannot be parsed.
		HttpServer mBrokenServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mBrokenServer.createContext("/", mExchange -> {
			byte[] aBody = "<html>Service unavailable</html>".getBytes();
			mExchange.sendResponseHeaders(200, aBody.length);
			mExchange.getResponseBody().write(aBody);
			mExchange.close();
		});
		mBrokenServer.start();
		try
		{
			// Port 0 was requested, so the real port is read back from the bound address.
			assertTrue(errorsOfGetMessages("http://127.0.0.1:" + mBrokenServer.getAddress().getPort() + "/").get(0).toString().startsWith("INTERNAL PARSING ERROR"));
		}
		finally
		{
			mBrokenServer.stop(0);
		}
	}

	@Test
	public void anHttpErrorCarriesTheServiceMessage() throws Exception
	{
		final List<Message> mMessages = new ArrayList<Message>();
		// Message.obtain copies each message, because the framework recycles the original once
		// handleMessage returns.
		new OSURLOperation(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				mMessages.add(Message.obtain(message));
			}
		}).post(ConfigFile.WEBSERVICE_GET_MESSAGES_URL, "not JSON");
		// The error is expected as the second message, so the first is not checked.
		idleUntil(() -> mMessages.size() == 2);
		assertEquals(OSURLOperation.OSURLOPT_DID_ERROR, mMessages.get(1).what);
		// The service answers a non-JSON body with HTTP 400, and its explanation text arrives as
		// the message object.
		assertEquals(400, mMessages.get(1).arg1);
		assertEquals("The body is not a JSON request", mMessages.get(1).obj);
	}

	@Test
	public void aFailedSyncLeavesTheStoredItemsAndTheSplashMovesOn() throws Exception
	{
		MessageData mStored = new MessageData(55, 1);
		mStored.setLongDescription("<p>Kept</p>");
		new MessageModel(_mContext).add(mStored);
		// Points at a port with no listener, so the sync fails.
		ConfigFile.WEBSERVICE_GET_MESSAGES_URL = "http://127.0.0.1:" + freePort() + "/GetMessages";
		// Two days back (172,800,000 ms) makes the splash attempt a sync.
		_mPreferences.setLastSyncDate(new Date(System.currentTimeMillis() - 2 * 86400000L));

		Activity mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(MessageActivity.class.getName(), nextStarted(mSplash).getComponent().getClassName());
		// The failed sync must leave the pre-stored row 55 as the only one.
		assertEquals(Set.of(55L), storedMessageIDs());
	}

	@Test
	public void theDayChecksCalendarKeepsAnAfternoonHour()
	{
		TimeZone mDefaultZone = TimeZone.getDefault();
		// A zone where it is now about 18:00, so the current half of the day is PM.
		int iOffset = (18 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
		// Offsets over 14 are moved down by 24, since real offsets run from -12 to +14; for
		// example, at 20:00 UTC the offset is (18-20+24)%24 = 22, which becomes GMT-2, where it is
		// 18:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", iOffset > 14 ? iOffset - 24 : iOffset)));
		try
		{
			Calendar mCalendar = Utility.getCalendar(2026, 5, 1, 9, 30, 0);
			assertEquals(1, mCalendar.get(Calendar.DATE));
			// Hour 9 must stay 9 even though the current half of the day is PM.
			assertEquals(9, mCalendar.get(Calendar.HOUR_OF_DAY));
		}
		finally
		{
			// Restored in finally so later tests run in the original zone.
			TimeZone.setDefault(mDefaultZone);
		}
	}

	@Test
	public void droppingTheDatabaseRemovesBothTables()
	{
		// Adding a row makes sure the tables exist before the drop.
		new MessageModel(_mContext).add(new MessageData(55, 1));
		new MessageDbAdapter(_mContext).open().DropDatabase();
		// sqlite_master lists the tables by name, so a count of 0 means both are gone.
		Cursor mTables = _mContext.openOrCreateDatabase(BaseDbAdapter.DATABASE_NAME, 0, null).rawQuery("select name from sqlite_master where type = 'table' and name in ('Messages', 'Pubs')", null);
		assertEquals(0, mTables.getCount());
	}
}
