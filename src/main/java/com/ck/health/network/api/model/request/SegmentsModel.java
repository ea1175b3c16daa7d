package com.ck.health.network.api.model.request;

/** A running stretch of a workout, from time to endTime ("" while it runs). */
public class SegmentsModel {
    private String time;
    private String endTime = "";

    public void setTime(String time) {
        this.time = time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
