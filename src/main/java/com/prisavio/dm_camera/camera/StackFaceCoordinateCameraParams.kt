/*
 * Extends ActiveCamera by passing the flash state to getFaceCoordinateExtractorCameraPramFixState,
 * discarding its result.
 */
package com.prisavio.dm_camera.camera

internal suspend fun ActiveCamera.stackFaceCoordinateCameraParams(flashState: Boolean) {
  getFaceCoordinateExtractorCameraPramFixState(flashState)
}
