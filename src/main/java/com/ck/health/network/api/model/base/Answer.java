package com.ck.health.network.api.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer: a code ("SUCCESS" when the call went through) and a result, whose type
 * each call's model gives.
 */
public class Answer<R> {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("result")
    @Expose
    public R result;

    public String getCode() {
        return code;
    }

    public R getResult() {
        return result;
    }
}
