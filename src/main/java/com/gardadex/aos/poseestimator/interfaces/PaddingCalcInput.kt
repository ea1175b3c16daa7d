/*
 * Inputs for padding calculation: model input size and a bounding box.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.RectF
import android.util.SizeF

data class PaddingCalcInput(
    val aiImageSize: SizeF,
    val bbox: RectF
)
