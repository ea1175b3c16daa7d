package com.igaworks.v2.core.application;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the AdBrix SDK's start-up helper (not served): an attribution service, not rebuilt.
 * It only logs that the SDK was started for the application.
 */
public final class AbxActivityHelper {
    private AbxActivityHelper() {}

    public static void initializeSdk(Application application, String appKey, String secretKey) {
        Log.i("AdBrixRm", "initializeSdk " + application.getPackageName());
    }
}
