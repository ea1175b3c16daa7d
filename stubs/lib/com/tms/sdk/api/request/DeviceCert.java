package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.bean.APIResult;

import java.util.UUID;

/** Stand-in for the TMS push SDK (not served): certifies the device once and keeps its id. */
public class DeviceCert {
    public interface Callback {
        void response(APIResult result);
    }

    private final Context context;

    public DeviceCert(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(Callback callback) {
        if (TmsState.deviceCertId(context) == null) {
            TmsState.prefs(context).edit().putString("deviceCertId", UUID.randomUUID().toString()).apply();
        }
        callback.response(TmsState.OK);
    }
}
