/*
 * Turns incoming Firebase data messages into one system notification that opens the splash screen
 * when tapped. onMessageReceived checks the user's notification preference and that the data
 * payload is not empty. sendNotification then reads the "title" and "body" entries, builds a
 * content intent keyed from the title, registers the channel and posts under a fixed id.
 * onNewToken only defers to the superclass, so new tokens are not forwarded from here.
 */
package com.ck.health.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ck.health.R;
import com.ck.health.preference.UserPreference;
import com.ck.health.ui.activity.splash.SplashActivity;
import com.ck.health.util.CKhealthAppUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
	private static final String CHANNEL_ID = "ckhealth.channel.id";
	private static final String CHANNEL_NAME = "ckhealth.channel.name";
	private static final String CHANNEL_DESCRIPTION = "ckhealth.channel.description";
	private static final String KEY_CONTENT = "message";
	private static final String KEY_PUSHTYPE = "pushType";
	private static final String KEY_TITLE = "title";

	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Messages are dropped unless the stored preference is exactly "Y"; a message with a
		// notification payload but no data entries is also ignored.
		if (UserPreference.getNotiOn(this).equals("Y")) {
			if (remoteMessage != null) {
				if (remoteMessage.getData().size() > 0) {
					sendNotification(remoteMessage);
				}
			}
		}
	}

	@Override
	public void onDeletedMessages() {
	}

	private void sendNotification(RemoteMessage remoteMessage) {
		try {

			// Either key may be absent; a missing or empty title just leaves the notification
			// without a content title.
			final Map<String, String> map = remoteMessage.getData();
			String title = map.get("title");

			String content = map.get("body");

			Intent intentMainLanding = new Intent(getApplicationContext(), SplashActivity.class);
			intentMainLanding.putExtra("pushKey", CKhealthAppUtil.makePushTitleKey(title));

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each push
			// replaces the previous pushKey extra; recent Android versions require a mutability
			// flag.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentMainLanding,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Repeating this on every message is allowed: for an existing channel id Android keeps
			// the user's settings.
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(CHANNEL_DESCRIPTION);
			mChannel.enableLights(true);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{0});
			mChannel.setShowBadge(false);
			notificationManager.createNotificationChannel(mChannel);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL)
					.setPriority(Notification.PRIORITY_HIGH)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentText(content)
					.setTicker(content)
					.setChannelId(CHANNEL_ID)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
					.setContentIntent(pendingIntent);

			if (title != null && title.length() > 0) {
				notificationBuilder.setContentTitle(title);
			}

			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The fixed id 9999 makes each new push replace the one still shown instead of
			// stacking.
			manager.notify(9999, notificationBuilder.build());

		} catch (Exception e) {
			// Any failure while building or posting is printed and the message ends without a
			// notification.
			e.printStackTrace();
		}
	}
}
