/*
 * Promotes itself to a foreground service with a notification, calls ActivityLauncher.launch with
 * the value 1100 and an empty string array, then stops itself, all within one start command.
 */
package com.WellaVik.mVaccine.b2b2c.service

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper

class DetectionResultSendService : Service() {
    companion object {
        private val logTag = ""
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A foreground service type, here the short-service type, is passed only when both the
        // device and the app's target SDK are Android 14 or later; other combinations use the
        // untyped call with the same notification and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val notification = NotificationHelper.create(this)
            startForeground(Global.MESSAGE_ID1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
        } else {
            val notification = NotificationHelper.create(this)
            startForeground(Global.MESSAGE_ID1, notification)
        }
        ActivityLauncher.launch(this, 1100, emptyArray<String>())
        stopSelf()
        return Service.START_NOT_STICKY
    }
}
