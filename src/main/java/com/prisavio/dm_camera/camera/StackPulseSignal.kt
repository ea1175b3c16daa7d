/*
 * Extends ActiveCamera by calling getPulseSignalExtractorPulseSignal once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackPulseSignal() {
  getPulseSignalExtractorPulseSignal()
}
