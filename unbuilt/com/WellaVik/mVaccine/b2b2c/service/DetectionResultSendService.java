/*
 * Each start command makes one ResultSender.send call with this service and the value 1100, then
 * stops at once. The service offers no binding.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.LogMessages;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.util.BannerItem;
import com.WellaVik.mVaccine.b2b2c.util.ResultSender;

public final class DetectionResultSendService extends Service
{
	public final String name = "";

	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The send runs on the main thread inside onStartCommand, and stopSelf follows it
		// directly.
		ResultSender.send(this, 1100);
		stopSelf();
		// 2 is START_NOT_STICKY, so a killed service is not restarted.
		return 2;
	}

	private void startResultLog()
	{
		Intent resultIntent = new Intent(this, ResultLogActivity.class);
		resultIntent.putExtra(LogMessages.get(""), BannerItem.getValue(""));
		resultIntent.putExtra(LogMessages.get(""), false);
		resultIntent.putExtra(BannerItem.getValue(""), false);
		resultIntent.putExtra(LogMessages.get(""), false);
		startActivity(resultIntent);
	}
}
