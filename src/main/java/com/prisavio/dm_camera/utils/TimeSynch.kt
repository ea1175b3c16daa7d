/*
 * Estimates the nanosecond offset to add to camera timestamps so they line up with the
 * elapsed-realtime clock, chosen by the timestamp source the sensor reports.
 */
package com.prisavio.dm_camera.utils

import android.hardware.camera2.CameraCharacteristics
import android.os.SystemClock

object TimeSynch {
    fun getLag(cameraCharacteristics: CameraCharacteristics): Long {
        when (cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE]) {
            CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME -> {
            }
            CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_UNKNOWN -> {
                var tempTime : Long = 0
                val maxTimes = 5
                // Takes elapsedRealtimeNanos minus nanoTime five times and keeps only the last
                // sample; REALTIME, any other source or a missing key all fall through to 0.
                val time = LongArray(maxTimes) {
                    tempTime = SystemClock.elapsedRealtimeNanos() - System.nanoTime()
                    tempTime
                }
                return time[maxTimes - 1]
            }
        }
        return 0
    }
}
