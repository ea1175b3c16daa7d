package com.ixvivia.appiron.android;

import ai.sec.obf.AppIronServiceConnection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixvivia.appiron.android.service.AppIronService;
import com.ixvivia.appiron.android.service.IAppIronService;

import java.security.InvalidParameterException;

/**
 * Singleton class
 */

public class AppIron {

	/**
	 * native 함수를 호출하기 위해서는 반드시 System.loadLibrary()를 호출해야 한다.
	 */
	static {
		System.loadLibrary(AppIronResult.decodeString(""));
		System.loadLibrary("");
	}

	private static final String EMPTY_VALUE = "";
	private static final int BIND_AUTO_CREATE = 1;
	private static final int FIRST_LEVEL = 0;
	private static final int SECOND_LEVEL = 2;
	private static final String EMPTY_SUFFIX = "";
	private static final int NO_PACKAGE_FLAGS = 0;

	private final Context appContext;

	private static AppIron instance = null;
	private String packageName;
	private String appVersion;

	private IAppIronService appIronService;
	private boolean bound = false;
	private final ServiceConnection serviceConnection = new AppIronServiceConnection(this);

	/**
	 * 서비스 연결 상태를 외부에서 저장하기 위한 함수이다.
	 */
	public static IAppIronService setAppIronService(AppIron iron, IAppIronService appIronService) {
		iron.appIronService = appIronService;
		return appIronService;
	}

	/**
	 * 서비스 연결 상태를 외부에서 저장하기 위한 함수이다.
	 */
	public static boolean setBound(AppIron iron, boolean bound) {
		iron.bound = bound;
		return bound;
	}

	public native static boolean IIIIIiIiii();

	private AppIron(Context ctx) {
		appContext = ctx.getApplicationContext();
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), NO_PACKAGE_FLAGS);
			this.packageName = pInfo.packageName;
			this.appVersion = pInfo.versionName + AppIronResult.decodeString("") + pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public synchronized static AppIron getInstance(Context context) {
		if (instance == null) {
			instance = new AppIron(context);
		}

		return instance;
	}

	public boolean isAppIronServiceBound() {
		return bound;
	}

	public IAppIronService getAppIronService() {
		return appIronService;
	}

	private void bindAppIronService() {
		if (!bound) {
			Intent intent = new Intent(appContext, AppIronService.class);
			appContext.getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	private void unbindAppIronService() {
		if (bound) {
			appContext.getApplicationContext().unbindService(serviceConnection);
			bound = false;
		}
	}

	@Deprecated
	public native String internalAuthApp(Context context);

	/**
	 * @deprecated
	 *
	 * @param appKey 앱 식별자 String값이다.
	 * @return 인증 결과 문자열
	 */
	@Deprecated
	public synchronized String authenticateWithDefaults(String appKey) {
		return authApp(appContext, appKey, packageName, appVersion, 30, 30);
	}

	/**
	 * @deprecated
	 *
	 * @param appKey 앱 식별자 String값이다.
	 * @param timeout 타임아웃 값은 1~60
	 * @return 인증 결과 문자열
	 */
	@Deprecated
	public synchronized String authenticateWithTimeout(String appKey, int timeout) {
		if (timeout < 1 || timeout > 60) {
			throw new RuntimeException(AppIronResult.decodeString(""));
		}
		return authApp(appContext, appKey, packageName, appVersion, timeout, timeout);
	}

	/**
	 * @deprecated
	 *
	 * @param appKey 앱 식별자 String값이다.
	 * @param packageName 현재 App의 PackageName
	 * @param appVersion 현재 App의 version
	 * @return 인증 결과 문자열
	 */
	@Deprecated
	public synchronized String authenticateWithPackage(String appKey, String packageName, String appVersion) {
		return authApp(appContext, appKey, packageName, appVersion, 30, 30);
	}

	/**
	 * 
	 *
	 * @param appKey 앱 식별자 String값이다.
	 * @param timeout 타임아웃 값은 1~60
	 * @return 세션값과 토큰값이 결과로 반환된다.
	 */
	public synchronized AppIronResult authenticateApp(String appKey, int timeout) throws AppIronException {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException(AppIronResult.decodeString(""));
		}
		
		if (appKey == null || appKey.length() == 0) {
			throw new InvalidParameterException(AppIronResult.decodeString(""));
		}
		
		if (timeout < 1 || timeout > 60) {
			throw new InvalidParameterException(AppIronResult.decodeString(""));
		}

		bindAppIronService();
		String ret = authAppWithService(appContext, appKey, packageName, appVersion, timeout, timeout, instance);

		int retCode = Integer.parseInt(ret.substring(0, 4));
		if (retCode == 0) {
			return new AppIronResult(getSessionId(), getToken());
		} else {
			unbindAppIronService();
		}

		if (retCode/100 == 11) {
			String msg = ret.substring(4);
			throw new AppIronException(retCode, String.format(AppIronResult.decodeString(""), msg));
		} else if (retCode == 8000) {
			throw new AppIronException(retCode, AppIronResult.decodeString(""));
		} else {
			switch (retCode) {	
			case 9001:
				throw new AppIronException(retCode, AppIronResult.decodeString(""));
			case 9002:
				throw new AppIronException(retCode, AppIronResult.decodeString(""));
			case 9003:
				throw new AppIronException(retCode, AppIronResult.decodeString(""));
			case 9004:
				throw new AppIronException(retCode, AppIronResult.decodeString(""));
			default:
				throw new AppIronException(retCode, AppIronResult.decodeString(""));
			}
		}
	}

	public native String authApp(Context context, String appName, String packageName, String appVersion, int firstDelay, int delay);

	/**
	 * @param context current context
	 * @param appName app key
	 * @param packageName current application's package name
	 * @param appVersion current application's appVersion
	 * @param firstDelay timeout
	 * @param delay timeout
	 * @param instance instance of current class (Singleton)
	 * @return result string whose first four characters are the result code, 0 on success
     */
	public native String authAppWithService(Context context, String appName, String packageName, String appVersion, int firstDelay, int delay, AppIron instance);

	public native String getSessionId();

	public native String getToken();


	@Deprecated
	public native String registDevice(Context context, String appKey, String deviceID);

	@Deprecated
	public native String getAppIronDeviceId(Context context);
}
