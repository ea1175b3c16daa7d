/*
 * Publishes accelerometer and gyroscope readings through StateFlows for a single shared instance
 * obtained from getInstance. Each sensor emits only when more than 10 ms have passed since its
 * previous published sample. The listener compares raw nanosecond timestamps, and emitted samples
 * carry the absolute event time converted to microseconds. start() registers the listener for the
 * sensors the device has, and cancel() removes it.
 */
package com.prisavio.dm_data.processing_image

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataGYRO

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

//Respiration
class RespSensorExtractor private constructor(
    private val mSensorManager: SensorManager) {

    companion object {
        private var instance: RespSensorExtractor? = null
        /**
         * The constructor is private, so this is the only way to get an instance; the sensor
         * manager of the first call is kept for all later calls.
         */
        fun getInstance(mSensorManager: SensorManager) : RespSensorExtractor {
            return instance ?: synchronized(this) {
                instance ?: RespSensorExtractor(mSensorManager).also { instance = it }
            }
        }
    }

    /**
     * Nanosecond event time of each sensor's last published sample, null until that sensor's first
     * event.
     */
    private var accInit: Long? = null
    private var gyroInit: Long? = null

    private val _accSignalFlow = MutableStateFlow<DataACC>(DataACC())
    val accSignalFlow : StateFlow<DataACC> = _accSignalFlow.asStateFlow()

    private val _gyroSignalFlow = MutableStateFlow<DataGYRO>(DataGYRO())
    val gyroSignalFlow: StateFlow<DataGYRO> = _gyroSignalFlow.asStateFlow()

    private val sensorListener = object: SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

        override fun onSensorChanged(event: SensorEvent?) {
            event?.let { event ->
                event.sensor?.let { mSensor ->
                    when (mSensor.type){
                        Sensor.TYPE_ACCELEROMETER -> {
                            // The first event seeds the reference and is not published. Example:
                            // with accInit at 5,000,000,000 ns, an event at 5,008,000,000 is
                            // skipped, and one at 5,011,000,000 is published as time 5,011,000 µs
                            // and becomes the new reference.
                            if( accInit == null ) accInit = event.timestamp

                            accInit?.let { i ->
                                // 10 ms, in nanoseconds
                                if(event.timestamp - i > 10000000L){
                                    _accSignalFlow.value =
                                        DataACC(event.values[0], event.values[1], event.values[2], TimeUnit.NANOSECONDS.toMicros(event.timestamp))
                                    accInit = event.timestamp
                                }
                            }
                        }
                        Sensor.TYPE_GYROSCOPE -> {
                            if (gyroInit == null) gyroInit = event.timestamp

                            gyroInit?.let { i ->
                                if(event.timestamp - i > 10000000L) {
                                    _gyroSignalFlow.value =
                                        DataGYRO(event.values[0], event.values[1], event.values[2], TimeUnit.NANOSECONDS.toMicros(event.timestamp))
                                    gyroInit = event.timestamp
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sensors are looked up once when the instance is built and stay null on devices without them.
     */
    private var mAccelSensor: Sensor? = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var mGyroSensor: Sensor? = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    fun start(){
        // A missing sensor is skipped instead of being registered.
        mAccelSensor?.let { mSensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_FASTEST) }
        mGyroSensor?.let { mSensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_FASTEST) }
    }

    fun cancel(){
        // Removes the listener from both sensors; the last published values stay in the flows.
        mSensorManager.unregisterListener(sensorListener)
    }
}
