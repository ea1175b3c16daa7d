/*
 * Started from ScanReceiver, this service copies the debug flag from the intent into both global
 * settings. For the expected action with a path extra, it shows a foreground notification and then
 * either starts an InstallTask or stops if BannerFileChecker reports the path as installed. Any
 * other intent stops the service with a reason string. The notification uses id 13233, which
 * onDestroy cancels.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.LogMessages;
import com.WellaVik.mVaccine.b2b2c.util.BannerFileChecker;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class OnInstallService extends Service
{
	public int startId;
	public final String LOG_TAG = "";

	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		((NotificationManager)getSystemService(LogMessages.get(""))).cancel(13233);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		this.startId = startId;
		if (intent != null && intent.getAction() != null && intent.getExtras() != null)
		{
			// The flag is set before any check below, so even an intent with an unexpected action
			// updates both debug settings.
			Constants.debug = Global.debug = intent.getBooleanExtra(LogMessages.get(""), false);

			Bundle extras = intent.getExtras();

			if ((intent.getAction().equals(LogMessages.get(""))) && (extras.containsKey(LogMessages.get(""))))
			{
				// The service calls startForeground before any branch that might call stop, which
				// meets the requirement of startForegroundService.
				showForeground();
				String filePath = extras.getString(LogMessages.get(""));

				if (!BannerFileChecker.isInstalled(getApplicationContext().getPackageManager(), filePath))
				{
					new InstallTask(this, filePath, null).start();
				}
				else {
					stop();
				}
			}
			else
			{
				stop(LogMessages.get(""));
			}
		}
		else
		{
			stop(LogMessages.get(""));
		}

		// A return value of 2 is START_NOT_STICKY, so the system does not restart the service
		// after it is killed.
		return 2;
	}

	private void showForeground()
	{
		String packageName = LogMessages.get("");
		// This looked-up string is discarded.
		getString(getResourceId(LogMessages.get(""), LogMessages.get("")));
		String appName = getString(getResourceId(LogMessages.get(""), LogMessages.get("")));
		String detectApp = getString(getResourceId(LogMessages.get(""), LogMessages.get("")));

		startForeground(13233, NotificationHelper.createNotification(getApplicationContext(), null, appName, detectApp, detectApp, getResourceId(LogMessages.get(""), packageName), true, false));
	}

	public static String getLogTag(OnInstallService service)
	{
		return service.LOG_TAG;
	}

	// first argument is the resource type, second the resource name
	public int getResourceId(String varName, String rsPrefix)
	{
		return getResources().getIdentifier(rsPrefix, varName, getPackageName());
	}

	public void stop()
	{
		stop("");
	}

	public void stop(String s)
	{
		// Logs the reason and the last startId. stopSelf ends the service whatever start is still
		// pending.
		VLog.log(LOG_TAG, new StringBuilder().insert(0, LogMessages.get("")).append(s).append(LogMessages.get("")).append(startId).toString());
		stopSelf();
	}
}
