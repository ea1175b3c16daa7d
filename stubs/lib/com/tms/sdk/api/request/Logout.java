/*
 * Returns NOT_LOGGED_IN when no customer id is stored; otherwise it removes the id and reports the
 * removed one as custNo.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.bean.APIResult;

/** Stand-in for the TMS push SDK (not served): unties the customer from the device. */
public class Logout {
    public interface Callback {
        void response(APIResult result, String custNo, String deviceCertId);
    }

    private final Context context;

    public Logout(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(Callback callback) {
        String custId = TmsState.custId(context);
        if (custId == null) {
            callback.response(TmsState.NOT_LOGGED_IN, null, TmsState.deviceCertId(context));
            return;
        }
        TmsState.prefs(context).edit().remove("custId").apply();
        callback.response(TmsState.OK, custId, TmsState.deviceCertId(context));
    }
}
