package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.bean.APIResult;

/** Stand-in for the TMS push SDK (not served): the device's notification and marketing flags. */
public class SetConfig {
    public interface Callback {
        void response(APIResult result, String custNo, String deviceCertId);
    }

    private final Context context;

    public SetConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(Boolean notiFlag, Boolean mktFlag, Callback callback) {
        String cert = TmsState.deviceCertId(context);
        if (cert == null) {
            callback.response(TmsState.NO_CERT, TmsState.custId(context), null);
            return;
        }
        TmsState.prefs(context).edit().putBoolean("notiFlag", Boolean.TRUE.equals(notiFlag))
                .putBoolean("mktFlag", Boolean.TRUE.equals(mktFlag)).apply();
        callback.response(TmsState.OK, TmsState.custId(context), cert);
    }
}
