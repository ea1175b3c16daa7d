package com.ck.health.network.api.model.createmove;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.ck.health.network.api.model.base.Answer;

/** The answer to creating a workout or sending its samples: the workout's id. */
public class CreateMoveModel extends Answer<CreateMoveModel.Result> {

    public static class Result {
        @SerializedName("id")
        @Expose
        public String id;

        public String getId() {
            return id;
        }
    }
}
