/*
 * Extends ActiveCamera by calling getRespSensorExtractorGyroSignal once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackGyroSignal() {
  getRespSensorExtractorGyroSignal()
}
