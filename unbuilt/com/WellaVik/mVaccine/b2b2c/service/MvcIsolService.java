/*
 * A bound service that hands every client the same IMvcIsolService.Stub, built with a reference to
 * this service. It keeps four action strings in names, which the static getNames accessor exposes
 * for the given service instance.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.IntentActions;
import com.WellaVik.mVaccine.b2b2c.StringDecoder;

public final class MvcIsolService extends Service
{
	public static final String LOG_TAG = "";
	public String[] names = new String[] { StringDecoder.decode(""), IntentActions.get(""), StringDecoder.decode(""), IntentActions.get("") };
	/**
	 * The binder is created once per service instance and receives this service, so it can reach
	 * names through getNames.
	 */
	public final IMvcIsolService.Stub binder = new MvcIsolBinder(this);

	public static String getLogTag()
	{
		return LOG_TAG;
	}

	public static String[] getNames(MvcIsolService service)
	{
		return service.names;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind gets this same binder instance.
		return binder;
	}
}
