/*
 * Extends ActiveCamera by calling getRespSensorExtractorAccSignal once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackAccSignal() {
  getRespSensorExtractorAccSignal()
}
