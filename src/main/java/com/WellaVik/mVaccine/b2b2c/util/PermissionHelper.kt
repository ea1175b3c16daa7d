/*
 * On Android 13 and later, acquirePermission registers the action as a back callback at the given
 * priority and returns that callback. releasePermission unregisters it.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.app.Activity
import android.os.Build
import android.window.OnBackInvokedCallback

/** Registers a screen's back action with the system's back dispatcher (Android 13 and later). */
object PermissionHelper {
    @JvmStatic
    fun acquirePermission(activity: Activity, priority: Int, action: () -> Unit): Any? {
        // Below API 33 nothing is registered and null is returned, which releasePermission then
        // ignores.
        if (Build.VERSION.SDK_INT < 33) return null
        val callback = OnBackInvokedCallback { action() }
        activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(priority, callback)
        return callback
    }

    @JvmStatic
    fun releasePermission(activity: Activity, callback: Any?) {
        if (Build.VERSION.SDK_INT >= 33 && callback is OnBackInvokedCallback) {
            activity.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback)
        }
    }
}
