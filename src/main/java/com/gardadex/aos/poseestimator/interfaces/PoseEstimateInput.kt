/*
 * Pairs a bitmap with the device orientation and camera direction, both kept as strings.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.Bitmap

data class PoseEstimateInput(
    val bitmap: Bitmap,
    val deviceOrientation: String,
    val cameraDirection: String,
)
