/*
 * Static entry points wrap a native-backed scanning library for rooting, remote-control, emulator
 * and isolated-process checks, plus a few UI and version helpers. Most rooting checks first write
 * a flag into SmartMedicJni.checkSUFile and then go through scanRootingWithPaths, getRootingResult
 * or scanRootingResult. Each of those holds checkRootLock while it initialises SmartMedic and runs
 * a SmartMedicScannerImpl scan, so only one scan runs at a time. The flag-taking variants then
 * adjust the text result using rootingDetected and the service stored by setMvcIsolService. One
 * RootingCheckThread is kept in a static field, created only when none exists and cleared by
 * stopRootingCheckThread.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public final class CommonUtil {
	/**
	 * Consulted by the flag-taking rooting checks, which skip their result override when
	 * BannerFileChecker reports this service unavailable.
	 */
	public static IMvcIsolService mvcIsolService;
	/**
	 * Read only by the flag-taking rooting checks and written through setRootingDetected.
	 */
	public static boolean rootingDetected = false;
	public static RootingCheckThread rootingThread;
	/**
	 * Each holder unlocks by hand rather than in a finally block, which is why every early return
	 * inside a guarded block calls unlock first.
	 */
	public static ReentrantLock checkRootLock = new ReentrantLock();
	public static final int ROOTING_EXIT_APP = 0;
	public static final int ROOTING_YES_OR_NO = 1;
    public static final int ROOTING_YES = 2;
	public static boolean isRun = false;
	public static boolean isRunFgOrBg = false;

	public static boolean isRunFromScanActivity = false;

	public static boolean isRunFromBackgroundScanActivity = false;

	public static boolean isRunFromUiScanActivity = false;
	public static String logTag = "";

	public static IMvcIsolService setMvcIsolService(IMvcIsolService mvcIsolService) {
		CommonUtil.mvcIsolService = mvcIsolService;
		return CommonUtil.mvcIsolService;
	}

	/**
	 * Any exception from init or scan is replaced by a fixed fallback text, so a string is always
	 * returned; unlike the other two scans, it never calls checkReady.
	 */
	public static String getRootingResult(Context context, boolean anti2) {
		checkRootLock.lock();
		String result;
		try {
			SmartMedic.init(context);
			result = new SmartMedicScannerImpl( context ).scan( anti2 );

		} catch (Exception e) {
		    result = BannerConfigKeys.text("");
		}
		if (Global.debug) {
			Log.d(logTag, BannerItem.text("") + result);

		}
		checkRootLock.unlock();
		return result;
	}

	/**
	 * A call while a thread exists is ignored even with a different useDialog;
	 * stopRootingCheckThread must run first to restart.
	 */
	public static void startRootingCheckThread(Context context, boolean useDialog) {
		if (rootingThread == null) {
			rootingThread = new RootingCheckThread(context, useDialog);
			rootingThread.start();
		}
	}

    public static void setDisplaySecure( Application application ) {
        application.registerActivityLifecycleCallbacks( new DisplaySecureCallbacks());
    }

    public static String getRealtimeCheckYN() {
        return Constants.realtimeCheckYN;
    }

    public static void setRealtimeCheckYN(String realtimeCheckYN) {
        Constants.realtimeCheckYN = realtimeCheckYN;
    }

	public static String checkRootingDefault(Context context, boolean anti2, String[] customScanPaths) {
	    // The flag is static, so it is reset to 0 here to keep a value left by an earlier
	    // flag-taking call from carrying over.
	    SmartMedicJni.checkSUFile = 0;

	    return scanRootingWithPaths( context, anti2, customScanPaths );
	}

    public static String scanRootingWithPaths(Context context, boolean anti2, String[] customScanPaths) {
        VLog.log(logTag, BannerConfigKeys.text(""));
        VLog.log(logTag, BannerItem.text(""));

		checkRootLock.lock();
		String result;
		try {
			SmartMedic.init(context);
            // When the engine is not ready, the lock is released and a fixed text is returned
            // without scanning.
            if (!SmartMedic.checkReady(context, true)) {

				VLog.log(logTag, BannerConfigKeys.text(""));

				checkRootLock.unlock();
				return BannerItem.text("");
			}


            result = new SmartMedicScannerImpl(context).scanPaths(anti2, customScanPaths);
            if (Global.debug) {
                Log.d( logTag, BannerConfigKeys.text("") + result);
            }

            if (Global.debug) {
                Log.d( logTag, BannerItem.text("") + customScanPaths[0]);
            }

            // Unless Global.checkRootProcess is set, one particular scan result is rewritten to
            // another before the app-name step.
            if (!Global.checkRootProcess) {
                if (BannerConfigKeys.text("").equals(result)) {
                    result = BannerItem.text("");
                }
            }

            // For one specific result, customScanPaths[0] is looked up as a package, so the array
            // needs at least one element; the label is written back into the caller's array, and
            // an unknown package changes the result instead.
            if (BannerConfigKeys.text("").equals(result)) {
                String appName = findRootingAppName(context, customScanPaths[0]);
                if (appName == null) {
                    result = BannerItem.text("");
                } else {
                    customScanPaths[0] = appName;
                }
            }

		} catch (Exception e) {
		    e.printStackTrace();
		    // Reassigning the parameter leaves the caller's array untouched; only the local
		    // reference logged below changes.
		    customScanPaths = new String[2];
		    result = BannerConfigKeys.text("");
			// A failed scan with the engine still not ready returns a different fixed text from
			// the generic failure value set just above.
			if (!SmartMedic.checkReady(context, true)) {
				VLog.log(logTag, BannerItem.text(""));
				checkRootLock.unlock();
				return BannerConfigKeys.text("");
			}
		}

		VLog.log(logTag, BannerItem.text("") + result + BannerConfigKeys.text("") + customScanPaths);

		VLog.log( logTag, BannerItem.text("") );

		checkRootLock.unlock();

		return result;
	}

    /**
     * serverCheckFlags goes into the native flag before scanning, and the result must parse as an
     * int or parseInt throws NumberFormatException. When it is zero or below, bit value 2 is set,
     * rootingDetected is true and the service is available, the result becomes a fixed text; flags
     * 3 qualify (3 & 2 == 2), flags 1 do not.
     */
    public static String checkRootingWithFlags(Context context, boolean anti2, String[] customScanPaths, int serverCheckFlags) {

        SmartMedicJni.checkSUFile = serverCheckFlags;

        String res = scanRootingWithPaths(context, anti2, customScanPaths);

        if (Integer.parseInt(res) <= 0) {
            if ((serverCheckFlags & 2) == 2) {
                if (rootingDetected) {
                    boolean doJob = true;
                    if(!BannerFileChecker.isServiceAvailable(mvcIsolService)) {
                    	doJob = false;
                    }
                    if (doJob) {
                        res = BannerConfigKeys.text("");
                    }
                }
            }
        }

        return res;
    }

	/**
	 * Goes through getRootingResult, so no readiness check is made.
	 */
	public static String checkRootingQuick(Context context, boolean anti2) {
        SmartMedicJni.checkSUFile = 0;
        return getRootingResult( context, anti2 );
	}

	/**
	 * Goes through scanRootingResult, which checks readiness before scanning.
	 */
	public static String checkRooting(Context context, boolean anti2) {
		SmartMedicJni.checkSUFile = 0;
		return scanRootingResult(context, anti2);
	}

	public static String checkRooting(Context context, boolean anti2, String[] customScanPaths) {
		SmartMedicJni.checkSUFile = 0;
		String res = scanRootingWithPaths(context, anti2, customScanPaths);
		return res;
	}

    public static String checkRootingVso(Context context, boolean anti2, String[] customScanPaths, boolean useService) {

        SmartMedicJni.checkSUFile = 0;
        // None of the other entry points here resets this static, so the value stays set for later
        // scans.
        SmartMedic.checkSuFlag = useService;

        return scanRootingWithPaths( context, anti2, customScanPaths );
    }

	/**
	 * Follows the same steps as checkRootingWithFlags, but logs the flags first and substitutes a
	 * different fixed text.
	 */
	public static String checkRooting(Context context, boolean anti2, String[] customScanPaths, int serverCheckFlags) {

	    VLog.log(logTag, BannerConfigKeys.text("") + serverCheckFlags);

        SmartMedicJni.checkSUFile = serverCheckFlags;

        String res = scanRootingWithPaths(context, anti2, customScanPaths);

		if (Integer.parseInt(res) <= 0) {
			if ((serverCheckFlags & 2) == 2) {
				if (rootingDetected) {
					boolean doJob = true;
					if(!BannerFileChecker.isServiceAvailable(mvcIsolService)) {
						doJob = false;
					}
					if (doJob) {
						res = BannerItem.text("");
					}
				}
			}
		}

		return res;
	}

    public static boolean ckRmControl(Context context) {

        boolean res = false;

        VLog.log(logTag, BannerItem.text(""));

        // CheckMir is consulted only when CheckRmControl returns an empty list; either non-empty
        // list makes the result true.
        if ( ManagerController.CheckRmControl( context ).size() > 0 ) {

            res = true;
            VLog.log(logTag, BannerConfigKeys.text(""));
        }
        else if ( ManagerController.CheckMir( context ).size() > 0 ) {

            res = true;
            VLog.log(logTag, BannerItem.text(""));
        }


        VLog.log(logTag, BannerConfigKeys.text("") +   res);

        return res;
    }

	/**
	 * Returns null when the package is not installed or has no application info; an empty label
	 * falls back to the package name, and any other label is wrapped between two fixed texts.
	 */
	public static String findRootingAppName(Context context, String packageName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo != null && packageInfo.applicationInfo != null) {
				String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
				if (Global.debug) {
					Log.d(logTag, BannerConfigKeys.text("") + appName);
				}
				if (TextUtils.isEmpty(appName)) {
					return packageName;
				}
				return BannerItem.text("") + appName + BannerConfigKeys.text("");
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (Global.debug) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String convertVirusName(String virusName) {
		// Marker texts are tried in order. The first two branches cut from an opening marker to a
		// closing one, dropping the first 8 or 5 characters, and need the closing marker after the
		// cut or substring throws. The third splits and keeps field 2 only above three fields, so
		// four fields give names[2] and three give the input back.
		if (virusName.equals("")) return virusName;
		
		String convertedName;
		
		if (virusName.contains(BannerItem.text(""))) {
			convertedName = virusName.substring(virusName.indexOf(BannerConfigKeys.text("")));
			convertedName = convertedName.substring(8, convertedName.indexOf(BannerItem.text("")));
		} else if (virusName.contains(BannerConfigKeys.text(""))) {
			convertedName = virusName.substring(virusName.indexOf(BannerItem.text("")));
			convertedName = convertedName.substring(5, convertedName.indexOf(BannerConfigKeys.text("")));
		} else if (virusName.contains(BannerItem.text(""))) {
			String[] names = virusName.split(BannerConfigKeys.text(""));
			convertedName = (names.length > 3) ? names[2] : virusName;
		} else {
			convertedName = virusName;
		}
		
		return convertedName;
	}
	
	/**
	 * set font style
	 * @param group
	 * @param typeface
	 */

	public static void setFont(ViewGroup group, Typeface typeface) {
		int count = group.getChildCount();
		View elem = null;
		for (int i = 0; i < count; i++) {
			elem = group.getChildAt(i);
			// EditText and Button both extend TextView, so the cast holds; nested groups are
			// walked recursively to reach every descendant.
			if (elem instanceof TextView || elem instanceof EditText || elem instanceof Button) {
				((TextView) elem).setTypeface(typeface);
			} else if (elem instanceof ViewGroup) {
				setFont((ViewGroup) elem, typeface);
			}
		}
	}

    /**
     * return Log tag
     * @return
     */
	public static String getLogTag() {
		return logTag;
	}

    public static String scanRootingResult(Context context, boolean selfCheck) {

        VLog.log(logTag, BannerItem.text(""));
        VLog.log(logTag, BannerConfigKeys.text(""));

        checkRootLock.lock();
        String result;
        try {
            SmartMedic.init(context);
			// Readiness is checked before the scan and again after a failure; a failure while
			// still not ready returns a different text from the generic failure value.
			if (!SmartMedic.checkReady(context, true)) {
                VLog.log(logTag, BannerItem.text(""));
                checkRootLock.unlock();
                return BannerConfigKeys.text("");
            }

            result = new SmartMedicScannerImpl( context ).scan( selfCheck );
        } catch (Exception e) {
            result = BannerItem.text("");
            if (!SmartMedic.checkReady(context, true)) {
                VLog.log(logTag, BannerConfigKeys.text(""));
                checkRootLock.unlock();
                return BannerItem.text("");
            }
            e.printStackTrace();
        }

        VLog.log( logTag, BannerConfigKeys.text("") + result);

        VLog.log( logTag, BannerItem.text(""));

        checkRootLock.unlock();

        return result;
    }

	public static void startRootingCheckThread(Context context, boolean useDialog, int mode) {
	    if (rootingThread == null) {
	        rootingThread = new RootingCheckThread(context, useDialog);
	        // Mode, and timer in the four-argument form, are configured before start() runs; like
	        // the two-argument form, the call is ignored when a thread exists.
	        rootingThread.setMode(mode);
	        rootingThread.start();
	    }
	}
	 
	public static void startRootingCheckThread(Context context, boolean useDialog, int mode, long validTimerTime) {
	    if (rootingThread == null) {
	        rootingThread = new RootingCheckThread(context, useDialog);
	        rootingThread.setMode(mode);
	        rootingThread.setTimer(validTimerTime);
	        rootingThread.start();
	    }
	}
	 
	public static void setTimerTimeForDebug(long time) {
	    // rootingThread is used without a null check, so in debug builds a thread must already be
	    // running.
	    if (Global.debug) {
	        rootingThread.setDebugTime(time);
	    }
	}
	 
	public static void stopRootingCheckThread() {
	    if (rootingThread != null) {
	        rootingThread.stopCheck();
	        rootingThread.release();
	        // Clearing the field lets a later start method create a fresh thread.
	        rootingThread = null;
	    }
	}
	 
	public static boolean setRootingDetected(boolean rootingDetected) {
	    CommonUtil.rootingDetected = rootingDetected;
	    return rootingDetected;
	}

	public static String getLocalEngineVersion(Context context) {
		// Each version query builds a new SmartMedicUpdaterImpl and reads one value from it.
		SmartMedicUpdaterImpl utils = new SmartMedicUpdaterImpl(context);
		return utils.getEngineVersion();
	}

	public static String getLocalPatternVersion(Context context) {
		SmartMedicUpdaterImpl utils = new SmartMedicUpdaterImpl(context);
		return utils.getPatternVersion();
	}
	public static String getDualEngineDate(Context context) {
		SmartMedicUpdaterImpl utils = new SmartMedicUpdaterImpl(context);
		return utils.getDualEngineDate();
	}

	public static void isEmulator(Context context, String activityName, CkEmListener listener) {
		// Returns at once; the result reaches the listener from the runnable, which runs on a new
		// thread per call.
		EmulatorCheckRunnable runnable = new EmulatorCheckRunnable(context, listener, activityName);
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public static void isem(Context context, String activityName, CkEmListener listener) {
		// Same as the asynchronous isEmulator, but runs SyncEmulatorCheckRunnable instead.
		SyncEmulatorCheckRunnable runnable = new SyncEmulatorCheckRunnable(context, listener, activityName);
		Thread thread = new Thread(runnable);
		thread.start();
	}

	
	public interface CkEmListener {
		public void OnFinished(boolean res);
	}

	public static boolean isEmulator(Context context) {
		VLog.log( logTag, BannerConfigKeys.text("") );

		try {
			// Any exception from the check is reported as not an emulator.
			return BannerFileChecker.checkEmulator(context);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    public static void registerCkRmOnResume(Application application, boolean scanYN, ManagerController.CkRmActivityListener listener) {

        VLog.log( logTag, BannerItem.text("") );

        try
        {
            // An init failure is only printed; the lifecycle callbacks are registered either way.
            SmartMedic.init( application );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        application.registerActivityLifecycleCallbacks( new CkRmResumeCallbacks( scanYN, listener ));
    }

	public static String getCurrentProcessName() {
		// Android P (API 28) and later use the platform call; older versions reach a static method
		// by reflection, and any reflection failure is rethrown unchecked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		} else {
			try {
				Class<?> activityThreadClz = Class.forName(BannerItem.text(""));
				Method method = activityThreadClz.getDeclaredMethod(BannerConfigKeys.text(""));
				String currentProcName = (String) method.invoke(null);
				return currentProcName;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static boolean isIsolateProcess(Context context) {
		try {
			// 대부분의 앱은 이 권한이 없기 때문에 isolated 권 한 여부는 catch 구문으로 확인한다.
			ActivityManager activityManager =
					(ActivityManager)context.getSystemService(BannerItem.text(""));
			// The returned list is unused; only whether this call throws SecurityException decides
			// the result.
			activityManager.getRunningAppProcesses();
		} catch (SecurityException e) {
			return true;
		}
		return false;
	}

	public static boolean isMvcIsolService(Context context) {
		if (isIsolateProcess(context)) {
			// True only for an isolated process whose name contains a fixed marker text.
			if (getCurrentProcessName().contains( BannerConfigKeys.text("") )) {
				return true;
			}
		}
		return false;
	}

	public static void initMvaccine(Context context, int config) {
		// Skipped in isolated processes; otherwise bit value 2 of config starts BannerFileChecker,
		// so config 2 or 6 initialises it and 1 or 4 does not.
		if (!isIsolateProcess(context)) {
			if ((config & 2) == 2) {
				BannerFileChecker.initialize(context, new RootingCallback());
			}
		}
	}

    public static String spbp(SmartMedicScannerImpl scannerCheck, String customScanPath, String defaultScanPaths, boolean useService) {

        // The deep-scan setting stays on the passed scanner instance for any later scans made with
        // it.
        scannerCheck.setDeepScan( useService );

        return scannerCheck.scanPath( customScanPath, defaultScanPaths );
    }

    public static ArrayList checkRmPkgByEng( Context context ) {

        try
        {
            SmartMedic.init( context );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        ArrayList arrayList = null;
        ManagerController managerController = new ManagerController( context );

        String arrayListString = managerController.checkRmAllPkg( context, Constants.license_key, Constants.site_id );

        // The engine's single text result is split on a fixed separator into a mutable list; a
        // text without the separator, even an empty one, yields one element.
        arrayList = new ArrayList( Arrays.asList(arrayListString.split(BannerConfigKeys.text(""))) );

        VLog.log(logTag, BannerItem.text("") + arrayList.size());

        return arrayList;
    }
}
