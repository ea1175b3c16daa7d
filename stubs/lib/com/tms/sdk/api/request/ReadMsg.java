package com.tms.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.tms.sdk.bean.APIResult;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the TMS push SDK (not served): marks a pushed message as read. */
public class ReadMsg {
    public interface Callback {
        void response(APIResult result);
    }

    private final Context context;

    public ReadMsg(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(String msgId, Callback callback) {
        if (TextUtils.isEmpty(msgId)) {
            callback.response(TmsState.BAD_INPUT);
            return;
        }
        Set<String> read = new HashSet<>(TmsState.prefs(context).getStringSet("readMsgIds", new HashSet<>()));
        read.add(msgId);
        TmsState.prefs(context).edit().putStringSet("readMsgIds", read).apply();
        callback.response(TmsState.OK);
    }
}
