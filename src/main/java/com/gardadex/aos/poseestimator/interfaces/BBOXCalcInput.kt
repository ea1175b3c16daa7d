/*
 * Bundles model size, image size, keypoints, scale and confidence cutoff for box calculation.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.util.SizeF

import com.gardadex.aos.poseestimator.entity.KeyPoint

data class BBOXCalcInput(
    val aiImageSize: SizeF,
    val originalImageSize: SizeF,
    val transformedKeyPoints: Array<KeyPoint>,
    val sacle: Float,
    val confThreshold: Float
)
