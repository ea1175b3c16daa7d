/*
 * Every builder here goes through buildNotification, which makes sure the channel exists and then
 * assembles a NotificationCompat notification. build passes ongoing through, createNotification
 * fixes it to false, and create also uses the app's label as the title. cancel and
 * cancelNotification both remove a notification by id.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** Builds and cancels the kit's scan notifications. */
object NotificationHelper {
    private const val CHANNEL_ID = "mvaccine_scan"

    @JvmStatic
    fun buildNotification(
        context: Context, pendingIntent: PendingIntent?, title: String?, content: String?, largeContent: String?,
        icon: Int, showSystemNotification: Boolean, fromBackground: Boolean, ongoing: Boolean
    ): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Because the channel is created only when it is missing,
        // the importance chosen on the first call stays; later calls with a different
        // showSystemNotification find the channel already there.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            val importance = if (showSystemNotification) NotificationManager.IMPORTANCE_DEFAULT else NotificationManager.IMPORTANCE_LOW
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.applicationInfo.loadLabel(context.packageManager), importance))
        }
        // An icon of 0 means the app's own icon, which is what create passes. A notification built
        // from the background is not auto-cancelled when tapped.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (icon != 0) icon else context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(largeContent))
            .setOngoing(ongoing)
            .setAutoCancel(!fromBackground)
        // Without a pending intent, tapping the notification opens nothing.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        return builder.build()
    }

    @JvmStatic
    fun build(
        context: Context, pendingIntent: PendingIntent?, title: String?, content: String?, largeContent: String?,
        icon: Int, showSystemNotification: Boolean, fromBackground: Boolean, ongoing: Boolean
    ): Notification = buildNotification(context, pendingIntent, title, content, largeContent, icon, showSystemNotification, fromBackground, ongoing)

    @JvmStatic
    fun createNotification(
        context: Context, pendingIntent: PendingIntent?, title: String?, content: String?, largeContent: String?,
        icon: Int, showSystemNotification: Boolean, fromBackground: Boolean
    ): Notification = buildNotification(context, pendingIntent, title, content, largeContent, icon, showSystemNotification, fromBackground, false)

    /** The notification a short foreground service shows while it hands on a result. */
    @JvmStatic
    fun create(context: Context): Notification =
        buildNotification(context, null, context.applicationInfo.loadLabel(context.packageManager).toString(), null, null, 0, false, true, false)

    @JvmStatic
    fun cancelNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    @JvmStatic
    fun cancel(context: Context, id: Int) = cancelNotification(context, id)
}
