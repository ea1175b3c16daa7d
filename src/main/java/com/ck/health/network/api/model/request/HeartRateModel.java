package com.ck.health.network.api.model.request;

/** A heart-rate sample of a workout; originId is "<workout id>|<sample number>". */
public class HeartRateModel {
    private int heartRate;
    private String time;
    private String originId;

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }
}
