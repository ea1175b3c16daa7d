package com.ck.health.network.api.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's plain answer: a code ("SUCCESS" when the call went through) and, on an error, the
 * error text in result.
 */
public class BaseModel {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("result")
    @Expose
    public Result result;

    public String getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }
}
