/*
 * Chooses between the Camera1 and Camera2 API. A model deny-list forces Camera1 first; otherwise
 * the hardware level of the camera picked by the measurement type decides. The list lives in a
 * singleton, so models added at runtime affect every later check.
 */
package com.prisavio.dm_camera.utils

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import com.prisavio.dm_data.utils.CameraType
import com.prisavio.dm_data.utils.MeasureType

object CameraHWCheck {
    private val exceptCam2List = mutableListOf(
        "SM-A505N",
        "SM-A325N",
        "SM-T500",
        "OPD2102A",
        "A301OP",
        "LAVIE Tab 102K1",
    )

    /**
     * Only checks made after this call see the added model.
     */
    fun addExceptionCam2BuildModel(modelName : String){
        exceptCam2List.add(modelName)
    }

    /** 기기 하드웨어 레벨 체크 후 일정 이하일 경우 Camera1 API 사용, 그외라면 Camera2 API 사용 */
    fun hardwareCheckProcess(cameraManager : CameraManager, measureType: MeasureType) : CameraType {
        // Compared by exact string match against the device model.
        if(exceptCam2List.contains(Build.MODEL)) return CameraType.CAMERA_1

        // Face types query camera id "0" and finger/chest types id "1"; this when has no else, so
        // a new MeasureType fails to compile until mapped.
        val cameraId = when(measureType) {
            MeasureType.MEASURE_TYPE_FACE, MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE -> 0
            MeasureType.MEASURE_TYPE_FINGER, MeasureType.MEASURE_FINGER_CHEST -> 1
        }

        // getCameraCharacteristics throws rather than returning null for an unknown id.
        val hardwareLevel = cameraManager.getCameraCharacteristics(cameraId.toString()).get(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        if (hardwareLevel != null) {
            // Only LEGACY yields Camera1; a null level also ends in Camera2.
            return when {
                hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3 -> CameraType.CAMERA_2
                hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL -> CameraType.CAMERA_2
                hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED -> CameraType.CAMERA_2
                hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY -> CameraType.CAMERA_1
                else -> CameraType.CAMERA_2
            }
        }
        return CameraType.CAMERA_2
    }
}
