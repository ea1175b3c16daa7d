package com.tms.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TMS push SDK (not served): the result of a TMS call, a code and a message.
 * "000" is success.
 */
public class APIResult {
    public static final String SUCCESS = "000";

    private final String code;
    private final String msg;

    public APIResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() { return SUCCESS.equals(code); }

    public String getCode() { return code; }

    public String getMsg() { return msg; }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("code", code).put("msg", msg == null ? "" : msg).toString();
        } catch (JSONException e) {
            return code;
        }
    }
}
