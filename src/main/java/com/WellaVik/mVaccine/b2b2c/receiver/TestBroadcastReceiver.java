/*
 * Logs every broadcast action it receives when debug is on. For the realtime-virus-detected
 * action, it also logs one string extra. Nothing else is done with the intent.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.BannerConfigKeys;
import com.WellaVik.mVaccine.b2b2c.banner.BannerItem;
import com.WellaVik.mVaccine.b2b2c.util.Global;

public final class TestBroadcastReceiver extends BroadcastReceiver
{
	public static String LOG_TAG = "TestBroadcastReceiver";
	public static final String REALTIME_VIRUS_DETECTED = "com.WellaVik.mVaccine.b2b2c.action.REALTIME_VIRUS_DETECTED";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Global.debug)
			Log.d(LOG_TAG, new StringBuilder().insert(0, BannerConfigKeys.get("")).
					append(intent.getAction()).
					toString());

		// The constant is compared first, so a null action never matches and causes no exception.
		if (REALTIME_VIRUS_DETECTED.equals(intent.getAction())) {
			if (Global.debug)
				Log.d(LOG_TAG, new StringBuilder().insert(0, BannerItem.decodeString("")).
					append(intent.getStringExtra(BannerConfigKeys.get(""))).
					toString());
		}
	}
}
