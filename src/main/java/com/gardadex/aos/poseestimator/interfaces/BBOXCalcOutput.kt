/*
 * Holds a computed bounding box and the padding that goes with it.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.RectF
import android.util.SizeF

data class BBOXCalcOutput(
    val bbox: RectF,
    val padding: SizeF
)
