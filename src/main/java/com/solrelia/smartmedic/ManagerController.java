/*
 * Looks for displays that match package names supplied by the native SmartMedicJni library and
 * reports them through an RmListener. monRmControl stores the context and listener in static
 * fields and registers one shared DisplayManager listener. When a display with id above 0 is added
 * or removed, that listener calls CheckRmControl again and signals onCompleted(200) if any package
 * matched. CheckRmControl compares secure or presentation displays with the detected package list,
 * using the display's text or a string read by reflection. When ckSpRmFlags is nonzero, it also
 * merges results from CheckSpRmControl. All state is static, so monRmControl must run before the
 * display callbacks fire.
 */
package com.solrelia.smartmedic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ManagerController {
	public static final String TAG = "";

	public static SensorManager sensorManager;
	public static double scale;

	public static Context context;
	public static RmListener rmListener;

	/**
	 * Bit mask read by CheckSpRmControl; 0 turns the special-list check off completely.
	 */
	public static int ckSpRmFlags = 0;
	public static DisplayManager.DisplayListener mDisplayListener;
	public static SensorEventListener sensorListener;
	static {
		ManagerController.mDisplayListener = new DisplayManager.DisplayListener() {
			@Override
			public void onDisplayAdded(int displayId) {
				// Id 0 is the default built-in display, so only additional displays trigger a
				// rescan.
				if(displayId > 0) {

					Set detectRmPkgs = CheckRmControl(getContext());

					// Relies on monRmControl having already set the shared context and listener.
					if (!detectRmPkgs.isEmpty()) getRmListener().onCompleted(200);
				}
			}

		@Override
		public void onDisplayChanged(int displayId) { }

		@Override
		public void onDisplayRemoved(int displayId) {
			if(displayId > 0) {

				Set detectRmPkgs = CheckRmControl(getContext());

				if (!detectRmPkgs.isEmpty()) getRmListener().onCompleted(200);

			}
		}

		};
	}
	/**
	 * Stops the same listener from being registered twice.
	 */
	public static boolean registered = false;

	public interface CkRmActivityListener {
		public void onDetected(String detectRmRpkg, Activity activity);
	}

	/**
	 * Only sets the shared static context used by the display callbacks.
	 */
	public ManagerController(Context context) {
		ManagerController.context = context;
	}

	/**
	 * For each display in the requested category, the lower-cased toString text is searched for
	 * every non-empty detected package name. The package list is fetched again for each display,
	 * and the set removes duplicates.
	 */
	public static Set CheckMir(Context context) {
		Set<String> mirList = new HashSet<String>();
		Display[] displays = ((DisplayManager) context.getSystemService(StringDecoder.decode("")))
				.getDisplays(StringDecoder.decode(""));
		for (Display display : displays) {
			VLog.d(TAG, StringDecoder.decode("") + display.toString());
			String mirContentDisplay = display.toString().toLowerCase();
			String[] detectRmPkgs = getDetectedPkgInfo(context);
			if (detectRmPkgs != null && detectRmPkgs.length > 0) {
				for (String detectRmPkg : detectRmPkgs) {
					if (!detectRmPkg.equals("") && mirContentDisplay.contains(detectRmPkg.toLowerCase())) {
						mirList.add(detectRmPkg);
					}
				}
			}
		}
		return mirList;
	}

	public static void monRmControl(Context context, boolean start, RmListener listener) {
		rmListener = listener;
		ManagerController.context = context;

		try {
			DisplayManager dm = (DisplayManager) context.getSystemService(StringDecoder.decode(""));
			// Only a start request while unregistered registers; every other call unregisters,
			// including a second start request while already registered.
			if (start && !registered) {
				registered = true;
				// A null handler delivers callbacks on the calling thread's Looper.
				dm.registerDisplayListener(mDisplayListener, null);
				return;
			}
			dm.unregisterDisplayListener(mDisplayListener);
			registered = false;
		} catch (Exception e) {

		}
	}

	public static Set CheckRmControl(Context context) {
		Set<String> list = new HashSet<String>();

		try {
			DisplayManager dm = (DisplayManager) context.getSystemService(StringDecoder.decode(""));
			
			Display[] displays = dm.getDisplays();
			for (Display display : displays) {
			
				VLog.d(TAG, StringDecoder.decode("") + display.getFlags());
				VLog.d(TAG, StringDecoder.decode("") + display.toString());
			
				// only secure or presentation displays are inspected
				if (((display.getFlags() & Display.FLAG_SECURE) != 0) || ((display.getFlags() & Display.FLAG_PRESENTATION) != 0)) {
					
					String rmContentDisplay = display.toString().toLowerCase();
					String[] detectRmPkgs = getDetectedPkgInfo(context);
					
					String rmRpkg = "";

					// string value from a Display method looked up by reflection
					try {

						Class<? extends Display> displayClz = display.getClass();
						// If the reflective lookup or call fails, rmRpkg stays empty and only the
						// text match below can succeed.
						Method m = displayClz.getDeclaredMethod(StringDecoder.decode(""));

						rmRpkg = (String) m.invoke(display);

					} catch (Exception e) {

					}

					VLog.d(TAG, StringDecoder.decode("") + rmRpkg);

					if (detectRmPkgs != null) {
						for (String detectRmPkg : detectRmPkgs) {
							
							if(detectRmPkg == null){
								continue;
							}

							if (detectRmPkg != null && !detectRmPkg.equals("")) {
								// A package matches when the display text contains it, or when the
								// reflected string equals it, ignoring case in both tests.
								if ((rmContentDisplay.contains(detectRmPkg.toLowerCase())) || (rmRpkg != null && rmRpkg.toLowerCase().equals(detectRmPkg.toLowerCase()))) {

									list.add(detectRmPkg);
								}
							}
						}
					}

				}
			}
			// The special check is given every display, not only the secure or presentation ones
			// filtered above.
			if (ckSpRmFlags != 0) {
				list.addAll(CheckSpRmControl(context, displays));
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Each special entry holds a package name, a display flags value and a display name. If bit 1
	 * is set, an entry matches when both the flags and the name (ignoring case) equal the
	 * display's. If bit 2 is set, it matches when the package is installed. With flags 3, either
	 * test is enough. A non-numeric flags field or a short entry throws; the exception is caught
	 * and the entries collected so far are returned.
	 */
	public static Set CheckSpRmControl(Context context, Display[] displays) {
		Set<String> spList = new HashSet<String>();
		try {
			String[][] spRmList = getSpecialPkgInfo(context);

			for (Display display : displays) {

				VLog.d(TAG, StringDecoder.decode("") + display.getFlags());
				VLog.d(TAG, StringDecoder.decode("") + display.toString());
		
				if (spRmList != null && spRmList.length > 0) {
					for (String[] rpkgdisplayName : spRmList) {
						boolean isRmRequest = false;
						if ((ckSpRmFlags & 1) == 1) {
							
							// rpkgdisplayName[0] : package명 , ] rpkgdisplayName[1] :display Flags, ] rpkgdisplayName[2] DisplayName
							if ((display.getFlags() == Integer.parseInt(rpkgdisplayName[1])) && (display.getName().toLowerCase().equals(rpkgdisplayName[2].toLowerCase())))
							{
								isRmRequest = true;
							}
						}
						if ((ckSpRmFlags & 2) == 2) {
							// This test does not depend on the display, so an installed package is
							// found on the first display, and the set removes later repeats.
							if (isInstalledPackage(context, rpkgdisplayName[0].toLowerCase())) {
								isRmRequest = true;
							}
						}
						
						if(isRmRequest){
							spList.add(rpkgdisplayName[0]);
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
		return spList;
	}

	// bit 1: compare display flags and name, bit 2: check for an installed package
	public static void setCkSpRmOps(int uiHaltFlag) {
		ckSpRmFlags = uiHaltFlag;
	}

	public static Context getContext() {
		return context;
	}
	public static RmListener getRmListener() {
		return rmListener;
	}

	/**
	 * Returns the native filter result, or an empty string when the library is not loaded.
	 */
	public String checkRmAllPkg(Context context, String sysVerPrefix, String prodUcodePrefix) {

		SmartMedicJni jni = new SmartMedicJni(context.getApplicationContext());
		VLog.d(TAG, StringDecoder.decode("")  + SmartMedicJni.loaded);
		if (SmartMedicJni.loaded) {
			String ossFilterRes = jni.checkRemoveAllPackages(sysVerPrefix, prodUcodePrefix);
			return ossFilterRes;
		} else {
			return "";
		}
	}

	public static boolean isInstalledPackage(Context context, String specialRpkg) {
		boolean isInstall = false;

		// Scans every installed package in a linear pass and logs each name until an exact match
		// is found.
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			Log.d(TAG, StringDecoder.decode("") + p.packageName);
			if (specialRpkg.equals(p.packageName)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}


	public static String[] getDetectedPkgInfo(Context context) {
		VLog.d(TAG, StringDecoder.decode("")  + SmartMedicJni.loaded);
		
		SmartMedicJni jni = new SmartMedicJni(context.getApplicationContext());
		if (SmartMedicJni.loaded) {
			String res = jni.getDetectedPkgInfo();
			VLog.d(TAG, StringDecoder.decode("") + res );
			// The native result is split on a decoded separator; when the library is not loaded,
			// an empty array is returned instead.
			return res.split(StringDecoder.decode(""));
		}
		return new String[0];
	}


	public static String[][] getSpecialPkgInfo(Context context) {
		VLog.d(TAG, StringDecoder.decode("")  + SmartMedicJni.loaded);
		
		SmartMedicJni jni = new SmartMedicJni(context.getApplicationContext());
		if (SmartMedicJni.loaded) {
			String res = jni.getSpecialPkgInfo();
			VLog.d(TAG, StringDecoder.decode("") + res );

			// Splits in two steps: first into records, then each record into fields, so the outer
			// array has one slot per record.
			String[] res1 = res.split(StringDecoder.decode(""));
			String[][] spInfoList= new String[res1.length][];
			
			int i =0;
			for(String rpp : res1){
				spInfoList[i] = rpp.split(StringDecoder.decode(""));
				i++;
			}
			
			return spInfoList;
		}
		return new String[0][];
	}
}
