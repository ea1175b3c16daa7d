package com.tms.sdk.bean;

import android.os.Bundle;

/**
 * Stand-in for the TMS push SDK (not served): a push message read from the extras the SDK puts
 * on its notification intents (msgId, notiTitle, notiMsg, notificationId, appLink).
 */
public class PushMsg {
    public final int notificationId;
    public final String notiTitle;
    public final String notiMsg;
    public final String msgId;
    public final String appLink;

    public PushMsg(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        notificationId = b.getInt("notificationId", -1);
        notiTitle = b.getString("notiTitle");
        notiMsg = b.getString("notiMsg");
        msgId = b.getString("msgId");
        appLink = b.getString("appLink");
    }

    /** A TMS push carries a message id or a message text. */
    public boolean isAvailable() { return msgId != null || notiMsg != null; }
}
