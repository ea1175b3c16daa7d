/*
 * Builds one shared ML Kit face detector with all contours and classification enabled.
 * detectorMode is read only once, when the object is initialised, so reassigning it later leaves
 * the detector unchanged.
 */
package com.prisavio.dm_data.utils

import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

object FaceDetector {
    var detectorMode = FaceDetectorOptions.CONTOUR_MODE_ALL
    val realTimeOpts = FaceDetectorOptions.Builder()
        .setContourMode(detectorMode)
        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
        .build()
    val detector = FaceDetection.getClient(realTimeOpts)
}
