package com.ck.health.network.api.model.request;

/** A location sample of a workout; originId is "<workout id>|<sample number>". */
public class LocationWorkModel {
    private double lat;
    private double lng;
    private String time;
    private String originId;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }
}
