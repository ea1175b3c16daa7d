package com.ck.health.network.api.model.postmove;

import com.google.gson.annotations.Expose;

import com.ck.health.network.api.model.base.Answer;

/**
 * A workout's totals as the server computes them: distance, ascent and descent in m, duration in
 * s, speed in m/s, energy in J and the mean heart rate in bpm.
 */
public class PostMoveModel extends Answer<PostMoveModel.Result> {

    public static class Result {
        @Expose public double ascent;
        @Expose public double descent;
        @Expose public double distance;
        @Expose public int duration;
        @Expose public double energy;
        @Expose public int heartRate;
        @Expose public double speed;
    }
}
