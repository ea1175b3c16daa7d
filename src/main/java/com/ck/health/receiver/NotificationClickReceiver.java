/*
 * Handles push-notification broadcasts by passing the intent to the base NotificationReceiver
 * first, then reading its PushMsg and logging which of two action strings arrived. Whatever the
 * action, a non-empty app link is opened with an ACTION_VIEW activity.
 */
package com.ck.health.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ck.health.util.GLog;
import com.tms.sdk.bean.PushMsg;
import com.tms.sdk.push.NotificationReceiver;

public class NotificationClickReceiver extends NotificationReceiver {

    public static final String TAG = "NotificationClickReceiver";

    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Runs before getPushMsg and getAppLink are read below, so the base receiver handles this
        // intent first.
        super.onReceive(context, intent);
        GLog.i("==== onReceive ====");
        // push message를 참조하시기 원하시면 getPushMsg() 메서드를 호출 해주세요.
        PushMsg spushMsg = getPushMsg();

        final int notiId = spushMsg.notificationId;
        final String notiTitle = spushMsg.notiTitle;
        final String notiMsg = spushMsg.notiMsg;

        String intentName = intent.getAction();
        switch (intentName) {
            case "com.ck.healthPUSH_EVENT":
                GLog.i("com.ck.healthPUSH_EVENT");
                break;

            case "com.ck.healthCLICK_EVENT":
                GLog.i("com.ck.healthCLICK_EVENT");

                break;
        }


        // 관리자페이지에서 설정한 링크값 (getAppLink)
        String linkStr = getAppLink();
        // A null or empty link skips navigation, so only messages that carry a link open a screen.
        if (linkStr != null && linkStr.length() > 0) {
            Intent inetnt = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because a receiver's Context is not an Activity, and
            // startActivity from such a context requires it.
            inetnt.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            inetnt.setData(Uri.parse(linkStr));
            context.startActivity(inetnt);
        }

    }
}
