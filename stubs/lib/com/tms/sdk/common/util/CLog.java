package com.tms.sdk.common.util;

import android.util.Log;

/** Stand-in for the TMS push SDK's logger (not served). */
public final class CLog {
    private CLog() {}

    public static void i(String msg) { Log.i("TMS", msg); }

    public static void e(String msg) { Log.e("TMS", msg); }
}
