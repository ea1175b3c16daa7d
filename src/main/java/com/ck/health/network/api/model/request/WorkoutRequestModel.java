package com.ck.health.network.api.model.request;

/** The body of a new workout: its start time and its activity. */
public class WorkoutRequestModel {
    private String time;
    private String activity;

    public void setTime(String time) {
        this.time = time;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
