/*
 * Holds the settings for one measurement session: the system sensor and camera managers, the
 * measurement type, two timings defaulting to 30 and 3, optional credentials, and flags for debug
 * bitmaps and charts.
 */
package com.prisavio.dm_camera.data

import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.util.Size
import com.prisavio.dm_data.utils.CameraType
import com.prisavio.dm_data.utils.MeasureType

/**
 * Only cameraType and viewSize are var, so only they can be assigned after construction.
 */
data class CameraOption(
    val sensorManager: SensorManager,
    val cameraManager: CameraManager,
    val measureType: MeasureType,
    val measureTime: Int = 30,
    val readyTime : Int = 3,
    val accessKey : String? = null,
    var cameraType : CameraType? = null,
    var viewSize: Size? = null,
    val password: String? = null,
    val isDebuggingBitmap: Boolean = false,
    val isPulseSignalBitmap: Boolean = false,
    val isPulseSignalChart: Boolean = false,

    val isRespSignalBitmap: Boolean = false,
    val isRespSignalChart: Boolean = false,
)
