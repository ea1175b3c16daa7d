/*
 * Extends ActiveCamera by calling getFingerPulseExtractorPulse once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackFingerPulse() {
  getFingerPulseExtractorPulse()
}
