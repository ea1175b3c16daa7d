/*
 * Derives a respiration signal from the phone's accelerometer and gyroscope. start registers one
 * listener for both sensors at the fastest rate, and each sensor's events are thinned to at most
 * one every 10 ms. A gyroscope event only updates the stored gyro readings. Each accepted
 * accelerometer event calls the native respiration routine with the native Kalman and respiration
 * objects and the latest readings from both sensors. The result goes to respFlow, and also to
 * chartFlow when chartShow is set; cancel unregisters the listener.
 */
package com.prisavio.dm_data.processing_image

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.prisavio.dm_data.data.Signal
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class FingerRespExtractor(
    private val mSensorManager: SensorManager,
    private val chartShow: Boolean = false,
) {
    companion object {
        private var instance: FingerRespExtractor? = null
        /**
         * The first call fixes both arguments, and later calls return that same instance whatever
         * they pass.
         */
        fun getInstance(mSensorManager: SensorManager, chartShow: Boolean = false): FingerRespExtractor {
            return instance ?: synchronized(this) {
                instance ?: FingerRespExtractor(
                    mSensorManager = mSensorManager,
                    chartShow = chartShow
                ).also { instance = it }
            }
        }
    }

    private val _chartFlow = MutableStateFlow(Signal())
    val chartFlow = _chartFlow.asStateFlow()

    private val _respFlow = MutableStateFlow(Signal())
    val respFlow = _respFlow.asStateFlow()


    /* Sensor Data */
    private var accX: Float? = null
    private var accY: Float? = null
    private var accZ: Float? = null
    private var gyroX: Float? = null
    private var gyroY: Float? = null
    private var gyroZ: Float? = null
    private var accTime: Long? = null
    private var gyroTime: Long? = null

    /**
     * These hold the time of the last accepted sample for each sensor, in microseconds taken from
     * the event timestamps; starting at 0 lets the first event of each sensor through.
     */
    private var gyroTimeInit = 0L
    private var accTimeInit = 0L

    private val mAccelSensor by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    private val mGyroSensor by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    }

    private val sensorListener = object : SensorEventListener{
        override fun onSensorChanged(event: SensorEvent?) {
            event?.sensor?.type?.let{
                when(it){
                    Sensor.TYPE_ACCELEROMETER ->{
                        val accCurTime = TimeUnit.NANOSECONDS.toMicros(event.timestamp)

                        // Throttles to 10 000 µs: if the last accepted sample was at 1 000 000 µs,
                        // an event at 1 005 000 is dropped and one at 1 010 000 is taken.
                        if ((accCurTime - accTimeInit) >= 10000L) {
                            accX = event.values[0]
                            accY = event.values[1]
                            accZ = event.values[2]
                            accTime = accCurTime
                            accTimeInit = accCurTime

                            // The gyro values are the ones set by the last accepted gyroscope
                            // event and stay null until one arrives. accTime was assigned just
                            // above, so the !! below cannot fail.
                            AlgorithmsCPP.getFingerRespiNav(classKalman,classFingerResp,accX,accY,accZ,accTime,gyroX,gyroY,gyroZ,gyroTime).run{
                                _respFlow.value = Signal(signal = this, time = accTime!!, qualityCheck = true)

                                if (chartShow)
                                    _chartFlow.value = Signal(signal = this, time = accTime!!, qualityCheck = true)
                            }
                        }
                    }

                    Sensor.TYPE_GYROSCOPE ->{
                        val gyroCurTime = TimeUnit.NANOSECONDS.toMicros(event.timestamp)

                        if ((gyroCurTime - gyroTimeInit) >= 10000L) {
                            gyroX = event.values[0]
                            gyroY = event.values[1]
                            gyroZ = event.values[2]
                            gyroTime = gyroCurTime
                            gyroTimeInit = gyroCurTime
                        }
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

    }

    /**
     * These are created once with the extractor and kept across start and cancel. The listener
     * reads them only when events arrive, which is after construction has finished.
     */
    private val classKalman = AlgorithmsCPP.classKalmanFilterInitNav()
    private val classFingerResp = AlgorithmsCPP.classFingerRespiInitNav(classKalman)

    // Sensor 데이터 가져오기
    fun start() {
        mSensorManager.registerListener(sensorListener, mAccelSensor, SensorManager.SENSOR_DELAY_FASTEST)
        mSensorManager.registerListener(sensorListener, mGyroSensor, SensorManager.SENSOR_DELAY_FASTEST)
    }

    /**
     * Removes the listener from both sensors. The last accepted times are kept, so events after a
     * restart are compared against them.
     */
    fun cancel(){
        mSensorManager.unregisterListener(sensorListener)
    }
}
