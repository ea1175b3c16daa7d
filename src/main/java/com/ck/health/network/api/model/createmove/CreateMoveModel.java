package com.ck.health.network.api.model.createmove;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The answer to creating a workout or sending its samples: the workout's id. */
public class CreateMoveModel {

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

    public static class Result {
        @SerializedName("id")
        @Expose
        public String id;

        public String getId() {
            return id;
        }
    }
}
