package com.prisavio.dm_camera.utils

import android.graphics.Point
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size
import android.view.Display

/** Standard High Defintion size for pictures and video */
val SIZE_1080P: SmartSize = SmartSize(1920, 1080)

/**
 * getRealSize gives the full display in pixels, including system bars.
 */
fun getDisplaySmartSize(display: Display): SmartSize {
    val outPoint = Point()
    // 디스플레이 실제 크기 가져옴
    display.getRealSize(outPoint)
    return SmartSize(outPoint.x, outPoint.y)
}

fun <T> getPreviewOutputSizeCamera1(
    display: Display,
    parameters: Camera.Parameters,
    targetClass: Class<T>,
    format: Int? = null
): Size {

    // Find which is smaller: screen or 1080p 더작은걸로 나온다
    val screenSize = getDisplaySmartSize(display)

    // Either side reaching 1080p caps the limit at 1920x1080. For example, a 2400x1080 screen
    // gives a 1920x1080 limit, while a 1280x720 screen keeps 1280x720.
    val hdScreen = screenSize.long >= SIZE_1080P.long || screenSize.short >= SIZE_1080P.short
    val maxSize = if (hdScreen) SIZE_1080P else screenSize

    // Sizes are sorted by ascending area and then reversed, so the first match is the largest one
    // whose long and short sides both fit. first throws NoSuchElementException if none fits.
    val allowedSizesSorted = if (format == null) {
        StreamConfigurationMap.isOutputSupportedFor(targetClass)
        parameters.supportedPreviewSizes.sortedBy { it.width * it.height }.map { SmartSize(it.width, it.height) }
    } else {
        parameters.supportedPreviewSizes.sortedBy { it.width * it.height }.map { SmartSize(it.width, it.height) }
    }

    // Get the largest output size that can fit on our screen and still be smaller than 1080p
    return allowedSizesSorted.reversed().first {
        (it.long <= maxSize.long) && (it.short <= maxSize.short)
    }.size
}

fun <T> getPreviewOutputSizeCamera2(
    display: Display,
    characteristics: CameraCharacteristics,
    targetClass: Class<T>,
    format: Int? = null
): Size {

    // Find which is smaller: screen or 1080p 더작은걸로 나온다
    val screenSize = getDisplaySmartSize(display)

    val hdScreen = screenSize.long >= SIZE_1080P.long || screenSize.short >= SIZE_1080P.short
    val maxSize = if (hdScreen) SIZE_1080P else screenSize

    // If image format is provided, use it to determine supported sizes; else use target class
    val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    if (format == null)
        StreamConfigurationMap.isOutputSupportedFor(targetClass)
    else
        config.isOutputSupportedFor(format)
    // Sizes come from format when it is given, otherwise from targetClass. The !! below throws if
    // the map returns null.
    val allowedSizes = if (format == null) config.getOutputSizes(targetClass) else config.getOutputSizes(format)

    val allowedSizesSorted = allowedSizes!!.sortedBy { it.width * it.height }.map { SmartSize(it.width, it.height) }

    // Get the largest output size that can fit on our screen and still be smaller than 1080p
    return allowedSizesSorted.reversed().first {
        (it.long <= maxSize.long) && (it.short <= maxSize.short)
    }.size
}
