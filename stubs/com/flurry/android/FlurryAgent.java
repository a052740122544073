package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics library, which is not rebuilt here: the members the app calls, and
 * they record and send nothing.
 */
public final class FlurryAgent
{
	public static void onStartSession(Context context, String sApiKey)
	{
	}

	public static void onEndSession(Context context)
	{
	}

	public static void logEvent(String sEventId, Map<String, String> mParameters, boolean bTimed)
	{
	}
}
