/*
 * Fails with NO_CERT before DeviceCert has stored an id and with BAD_INPUT on an empty customer
 * id; otherwise it stores the id and reports it back.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.tms.sdk.bean.APIResult;

/** Stand-in for the TMS push SDK (not served): ties a customer id to the certified device. */
public class Login {
    public interface Callback {
        void response(APIResult result, String custNo, String deviceCertId);
    }

    private final Context context;

    public Login(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(String custId, Callback callback) {
        String cert = TmsState.deviceCertId(context);
        if (cert == null) {
            callback.response(TmsState.NO_CERT, null, null);
        } else if (TextUtils.isEmpty(custId)) {
            callback.response(TmsState.BAD_INPUT, null, cert);
        } else {
            TmsState.prefs(context).edit().putString("custId", custId).apply();
            callback.response(TmsState.OK, custId, cert);
        }
    }
}
