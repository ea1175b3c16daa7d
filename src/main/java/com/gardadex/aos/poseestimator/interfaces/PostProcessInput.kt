/*
 * Groups normalized keypoints with the padded crop rectangle, the image and model-input sizes, and
 * a confidence threshold used in post-processing.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.poseestimator.entity.KeyPoint

data class PostProcessInput(
    val normalizedKeyPoints: Array<KeyPoint>,
    val paddedCroppedRect: RectF,
    val imageSize: SizeF,
    val confThreshold: Float,
    val aiImageSize: SizeF,
)
