/*
 * Bundles one pose estimate: key points, box, stage timings and source image size.
 */
package com.gardadex.aos.poseestimator.entity

import android.graphics.RectF
import android.util.SizeF

data class PoseEstimateResult(
    val keyPoints: Array<KeyPoint>,
    val bbox: RectF,
    val preProcessTime: Long,
    val postProcessTime: Long,
    val inferenceTime: Long,
    val originalImageSize: SizeF
)
