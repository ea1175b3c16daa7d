/*
 * Supplies, as a no-argument function, the CamFaceCoordinateExtractor that getInstance returns for
 * FaceDetector.detector on each call.
 */
package com.prisavio.dm_camera.camera

import com.prisavio.dm_data.facecoordinate.CamFaceCoordinateExtractor
import com.prisavio.dm_data.utils.FaceDetector

internal object FaceCoordinateExtractorProvider : () -> CamFaceCoordinateExtractor {
  override fun invoke(): CamFaceCoordinateExtractor {
    return CamFaceCoordinateExtractor.getInstance(FaceDetector.detector)
  }
}
