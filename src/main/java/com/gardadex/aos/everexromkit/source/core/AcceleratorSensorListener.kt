package com.gardadex.aos.everexromkit.source.core

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.math.atan2

class AcceleratorSensorListener: SensorEventListener {
    //  Capturing accelerometer sensor values
    //  카메라 화면 right, left 측을 local(화면 기준)
    //  upper, down(카메라 기준 아랫측) 측을 global(수혜자 기준 환자 쪽) 측으로
    //  하여 해당 기기의 Roll, Pitch를 구한다.
    val pitchLiveData = MutableLiveData<Double>()
    val _pitchLiveData: LiveData<Double>
        get() = pitchLiveData

    val rollLiveData = MutableLiveData<Double>()
    val _rollLiveData: LiveData<Double>
        get() = rollLiveData

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        // Assumes at least three values, as accelerometer events provide.
        val ax = event.values[0].toDouble()
        val ay = event.values[1].toDouble()
        val az = event.values[2].toDouble()

        // Results are degrees in (-180, 180]; e.g. ax=0, ay=9.8 gives roll 0.
        val roll = atan2(ax, ay) * 180 / Math.PI
        val pitch = atan2(az, ay) * 180 / Math.PI

        // Setting value requires the main thread, so the listener must be registered to deliver
        // there.
        rollLiveData.value = roll
        pitchLiveData.value = pitch
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
