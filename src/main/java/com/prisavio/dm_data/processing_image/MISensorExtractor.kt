/*
 * Reads accelerometer, gyroscope and proximity events through one shared listener and buffers them
 * into lists while recording is on. For each sensor it also publishes a sample to a StateFlow only
 * when more than 10 ms have passed since that sensor's previous published sample. While recording
 * is off, every event clears the buffers and moves the time origin mTime to that event. So after
 * recState(true), buffered samples carry times relative to the last event seen before recording
 * started. start() registers the listener for the enabled sensors, and cancel() removes it from
 * all of them.
 */
package com.prisavio.dm_data.processing_image

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataGYRO
import com.prisavio.dm_data.struct.DataPROXI

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

//Motion & Image
class MISensorExtractor(
    private val mSensorManager: SensorManager,
    private val activeACC: Boolean = false,
    private val activeGYRO: Boolean = false,
    private val activePROXI: Boolean = false){

    companion object {
        private var instance: MISensorExtractor? = null
        /**
         * Only the first call builds the instance; later calls return that same object and ignore
         * their sensor manager and flags.
         */
        fun getInstance(sensorManager: SensorManager, activeACC: Boolean = false, activeGYRO: Boolean = false, activePROXI: Boolean = false): MISensorExtractor {
            return instance ?: synchronized(this) {
                instance ?: MISensorExtractor(sensorManager, activeACC, activeGYRO, activePROXI).also { instance = it }
            }
        }
    }

    /**
     * Microsecond time of each sensor's last published sample, null until that sensor's first
     * event; each sensor's flows are throttled against its own value.
     */
    private var accInit: Long? = null
    private var gyroInit: Long? = null
    private var proxiInit: Long? = null
    private var recState: Boolean = false
    /**
     * Origin in microseconds subtracted from buffered timestamps; it follows every event while not
     * recording and stays fixed while recording.
     */
    private var mTime = 0L

    // List  Buffers
    var accList = arrayListOf<DataACC>()
    var gyroList = arrayListOf<DataGYRO>()
    var proxiList = arrayListOf<DataPROXI>()

    /**
     * Turning recording off does not clear the buffers at once; the next sensor event clears them,
     * so callers have to read or copy the lists before that.
     */
    fun recState(state: Boolean){
        this.recState = state
    }

    private fun clearData() {
        accList.clear()
        gyroList.clear()
        proxiList.clear()
    }

    private val _accMotionFlow = MutableStateFlow<DataACC>(DataACC())
    val accMotionFlow : StateFlow<DataACC> = _accMotionFlow.asStateFlow()
    private val _accSignalFlow = MutableStateFlow<DataACC>(DataACC())
    val accSignalFlow : StateFlow<DataACC> = _accSignalFlow.asStateFlow()
    private val _gyroSignalFLow = MutableStateFlow<DataGYRO>(DataGYRO())
    val gyroSignalFLow : StateFlow<DataGYRO> = _gyroSignalFLow.asStateFlow()
    private val _proxiSignalFlow = MutableStateFlow<DataPROXI>(DataPROXI())
    val proxiSignalFlow : StateFlow<DataPROXI> = _proxiSignalFlow.asStateFlow()


    private val mAccelSensor: Sensor? by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    private val mGyroSensor: Sensor? by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    }

    private val mProxiSensor: Sensor? by lazy {
        mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }


    private val sensorListener =object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent?) {
            event?.let { event ->
                if(!recState){
                    clearData()
                    // Example: if the last event before recording is at 1,000,000,000 ns, mTime
                    // becomes 1,000,000 µs, and a later sample at 1,025,000 µs is stored with time
                    // 25,000.
                    mTime = TimeUnit.NANOSECONDS.toMicros(event.timestamp)
                }

                // One listener serves all three sensors and branches on the type of the sensor
                // that produced the event.
                event?.sensor?.let { mSensor ->
                    when (mSensor.type){
                        Sensor.TYPE_ACCELEROMETER -> {
                            val timestamp = TimeUnit.NANOSECONDS.toMicros(event.timestamp)

                            if(recState) {
                                accList.add(
                                    DataACC(
                                        event.values[0],
                                        event.values[1],
                                        event.values[2],
                                        timestamp - mTime
                                    )
                                )
                            }

                            // The first event only seeds the throttle and, with a difference of
                            // zero, is not published. Example: with accInit at 1,000,000 µs, an
                            // event at 1,008,000 is skipped, while one at 1,012,000 is published
                            // and becomes the new reference.
                            if (accInit == null)  accInit = timestamp
                            accInit?.let { i ->
                                // 10 ms, in microseconds
                                if (timestamp - i > 10000L) {
                                    // Both accelerometer flows receive the same sample at each
                                    // publish.
                                    _accMotionFlow.value =
                                        DataACC(event.values[0], event.values[1], event.values[2], timestamp - mTime)
                                    _accSignalFlow.value =
                                        DataACC(event.values[0], event.values[1], event.values[2], timestamp - mTime)

                                    accInit = timestamp
                                }
                            }
                        }

                        Sensor.TYPE_GYROSCOPE -> {
                            val timestamp = TimeUnit.NANOSECONDS.toMicros(event.timestamp)

                            if(recState) {
                                gyroList.add(
                                    DataGYRO(
                                        event.values[0],
                                        event.values[1],
                                        event.values[2],
                                        timestamp - mTime
                                    )
                                )
                            }
                            if (gyroInit == null) gyroInit = timestamp
                            gyroInit?.let { i ->
                                if (timestamp - i > 10000L) {
                                    _gyroSignalFLow.value =
                                        DataGYRO(event.values[0], event.values[1], event.values[2], timestamp - mTime)
                                    gyroInit = timestamp
                                }
                            }
                        }

                        Sensor.TYPE_PROXIMITY -> {
                            val timestamp = TimeUnit.NANOSECONDS.toMicros(event.timestamp)

                            if(recState) {
                                proxiList.add(DataPROXI(event.values[0], timestamp - mTime))
                            }
                            if (proxiInit == null) proxiInit = timestamp
                            proxiInit?.let { i ->
                                if (timestamp - i > 10000L) {
                                    // Unlike the other flows, this sample carries the absolute
                                    // microsecond timestamp instead of one relative to mTime.
                                    _proxiSignalFlow.value = DataPROXI(event.values[0], timestamp)
                                    proxiInit = timestamp
                                }
                            }
                        }
                    }
                }
            }
        }

        // Accuracy changes are ignored.
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Acceleration and rotation are requested at the fastest delivery rate, and proximity at the
     * slower UI rate; sensors whose flag is false are not registered.
     */
    fun start() {
        if(activeACC) mSensorManager.registerListener(sensorListener, mAccelSensor, SensorManager.SENSOR_DELAY_FASTEST)
        if(activeGYRO) mSensorManager.registerListener(sensorListener, mGyroSensor, SensorManager.SENSOR_DELAY_FASTEST)
        if(activePROXI) mSensorManager.registerListener(sensorListener, mProxiSensor, SensorManager.SENSOR_DELAY_UI  )
    }
    /**
     * Unregisters this listener from every sensor at once; the buffered lists and the last flow
     * values are left as they are.
     */
    fun cancel() {
        mSensorManager.unregisterListener(sensorListener)
    }
}
