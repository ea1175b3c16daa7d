package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Adobe's mobile core SDK (not served), an analytics service that is not rebuilt:
 * it keeps the application and logs the lifecycle calls.
 */
public final class MobileCore {
    private static Application application;

    private MobileCore() {}

    public static void setApplication(Application app) { application = app; }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        Log.i("MobileCore", "lifecycleStart " + (application == null ? "" : application.getPackageName()));
    }

    public static void lifecyclePause() { Log.i("MobileCore", "lifecyclePause"); }
}
