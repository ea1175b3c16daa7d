/*
 * Routes Messages handled on this Handler's Looper thread to one registered
 * LocationClientListener. The message's what code picks the callback, and its obj is cast and
 * passed along. Each known code is forwarded only when obj is non-null and a listener is set;
 * otherwise the message is silently dropped. Unknown codes fall through to the base Handler.
 */
package com.ck.health.ui.service;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.location.LocationResult;

public class ClientHandler extends Handler {

    public interface LocationClientListener {
        void onTrackingTimer(long time);
        void onLocationData(LocationResult result);
        void onHeartRateValue(String bpm);
        void onWorkDataValue(String work);
    }

    /**
     * Only one listener is held; a later setOnClientListener call replaces it, and setting null
     * stops delivery.
     */
    private LocationClientListener mListener = null;
    public void setOnClientListener(LocationClientListener listener) {
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // location update
            case 90008:
                if (msg.obj != null && msg.obj instanceof LocationResult) {
                    if (mListener != null) {
                        mListener.onLocationData((LocationResult) msg.obj);
                    }
                }
                break;
            // tracking timer
            case 90009:
                if (msg.obj != null) {
                    if (mListener != null) {
                        // The cast unboxes obj, so the sender must post a Long; any other type
                        // throws ClassCastException here.
                        mListener.onTrackingTimer((long) msg.obj);
                    }
                }
                break;
            // heart rate value
            case 90010:
                if (msg.obj != null) {
                    if (mListener != null) {
                        mListener.onHeartRateValue((String) msg.obj);
                    }
                }
                break;
            // work data value
            case 90011:
                if (msg.obj != null) {
                    if (mListener != null) {
                        mListener.onWorkDataValue((String) msg.obj);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
