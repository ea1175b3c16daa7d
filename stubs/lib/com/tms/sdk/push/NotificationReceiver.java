package com.tms.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.bean.PushMsg;

/**
 * Stand-in for the TMS push SDK (not served): the receiver of a push notification's click. It
 * reads the push message from the intent's extras for getPushMsg and getAppLink.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private PushMsg pushMsg = new PushMsg(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        pushMsg = new PushMsg(intent.getExtras());
    }

    protected PushMsg getPushMsg() { return pushMsg; }

    protected String getAppLink() { return pushMsg.appLink; }
}
