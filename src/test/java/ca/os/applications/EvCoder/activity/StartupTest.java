package ca.os.applications.EvCoder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	@Test
	public void freshInstallGoesFromSplashToConditionsOfUse() throws Exception
	{
		Activity mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent iNext = null;
		for (int i = 0; i < 100 && iNext == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			iNext = shadowOf(mSplash).getNextStartedActivity();
		}
		assertNotNull(iNext);
		assertEquals(ConditionsOfUseActivity.class.getName(), iNext.getComponent().getClassName());
		assertTrue(mSplash.isFinishing());
	}
}
