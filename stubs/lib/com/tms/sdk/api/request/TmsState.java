package com.tms.sdk.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.bean.APIResult;

/**
 * Stand-in for the TMS push SDK (not served): what the TMS server would hold for this device,
 * kept in the preferences "tms_sdk": the device certificate, the logged-in customer, the
 * notification and marketing flags and the messages read. Each request answers from it.
 */
final class TmsState {
    static final APIResult OK = new APIResult(APIResult.SUCCESS, "success");
    static final APIResult NO_CERT = new APIResult("100", "device not certified");
    static final APIResult NOT_LOGGED_IN = new APIResult("200", "not logged in");
    static final APIResult BAD_INPUT = new APIResult("300", "missing value");

    private TmsState() {}

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tms_sdk", Context.MODE_PRIVATE);
    }

    static String deviceCertId(Context context) {
        return prefs(context).getString("deviceCertId", null);
    }

    static String custId(Context context) {
        return prefs(context).getString("custId", null);
    }
}
