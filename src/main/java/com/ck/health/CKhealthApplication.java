package com.ck.health;

import android.app.Activity;
import android.app.Application;

import com.ck.health.preference.UserPreference;
import com.ck.health.util.GLog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.v2.core.application.AbxActivityHelper;

public class CKhealthApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AbxActivityHelper.initializeSdk(this, "YOUR_ADBRIX_APP_KEY", "YOUR_ADBRIX_SECRET_KEY");
        saveFCMToken();
    }

    /** Keeps this device's FCM token for the server (CkHealthApi.sendFCMToken reads it). */
    private void saveFCMToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    UserPreference.saveUserFCMID(this, task.getResult());
                }
            });
        } catch (IllegalStateException e) {
            // no Firebase project configured for this build
            GLog.e("FCM token: " + e.getMessage());
        }
    }

    /** Closes every screen of the app and ends its process. */
    public static void killApp(Activity activity) {
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
