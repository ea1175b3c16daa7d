package com.ck.health.util;

import android.util.Log;

/**
 * The app's log: every message goes out under one tag. isRootingCheck switches the rooting checks
 * (CKhealthAppUtil.checkRooting, the bridge's killAppIsRooting) on.
 */
public class GLog {
    private static final String TAG = "CKhealth";

    public static boolean isRootingCheck = true;

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
