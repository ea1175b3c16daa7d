/*
 * Shows a step message as the foreground notification of the Service that a lazily created
 * singleton holds. getInstance must first be called with that Service, which registers a
 * low-importance channel. setMessage then either builds the notification through addNotification
 * when no builder is stored, or updates the stored builder's title and text under the same id.
 * clear drops the builder, context and instance, so the next getInstance starts over.
 */
package com.ck.health.ui.noti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ck.health.R;
import com.ck.health.ui.activity.main.MainActivity;
import com.ck.health.util.GLog;

public class StepNotification {
    private static StepNotification mInstance = null;
    private Context context = null;
    private int notificationId = 20220721;
    private String channelId = "com.eugene.eugenebank.step";
    private String channelName = "StepNotification";
    private NotificationCompat.Builder builder = null;
    private StepNotification(Context context) {
        this.context = context;
        // 노티피케이션 채널을 설정해준다. 이걸 설정하지 않으면 노티가 나타나지 않는다.
        init();
    }
    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static StepNotification getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new StepNotification(context);
        }
        return mInstance;
    }
    private void init() {
        NotificationChannel mNotificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        mNotificationChannel.setVibrationPattern(new long[]{0});
        mNotificationChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mNotificationChannel);
    }
    public void addNotification(Context caller, String title, String content) {
        GLog.i("addNotification" );
        try {
            Intent intent = new Intent(caller, MainActivity.class);
            intent.putExtra("type","step");
            PendingIntent pendingIntent = null;
            // From Android S onward a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added there. FLAG_UPDATE_CURRENT makes an existing intent with request code 0
            // take the new "type" extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(caller, 0, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(caller, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Built on the same channelId that init registered, so the notification lands in that
            // channel.
            builder = new NotificationCompat.Builder(caller, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher);

            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setShowWhen(false);

            builder.setVibrate(new long[]{0});
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory("call");
            builder.setContentIntent(pendingIntent);
            // The stored context must be a Service. Otherwise the cast throws, the catch clears
            // builder, and the next setMessage tries addNotification again.
            Service service = (Service) context;
            service.startForeground(notificationId, builder.build());
            builder.setContentTitle("title");
        } catch (Exception e) {
            e.printStackTrace();
            builder = null;
        }
    }
    public void setMessage(Context caller, String title, String content) {
        GLog.i(title);
        GLog.i(content);
        if(builder==null) {
            addNotification(caller, title, content);
            return;
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        Service service = (Service) context;
        // Reusing notificationId replaces the shown notification instead of adding a second one.
        service.startForeground(notificationId, builder.build());
    }
    public void clear() {
        builder = null;
        context = null;
        mInstance = null;

    }
}
