/*
 * Extends ActiveCamera by calling getRespSignalExtractorRespSignal once, discarding whatever it
 * returns.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackRespSignal() {
  getRespSignalExtractorRespSignal()
}
