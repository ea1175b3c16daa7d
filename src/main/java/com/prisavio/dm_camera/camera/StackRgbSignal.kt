/*
 * Extends ActiveCamera by calling getPulseSignalExtractorRgbSignal once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackRgbSignal() {
  getPulseSignalExtractorRgbSignal()
}
