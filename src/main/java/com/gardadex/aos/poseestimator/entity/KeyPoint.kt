/*
 * Pairs one detected point with its confidence.
 */
package com.gardadex.aos.poseestimator.entity

import android.graphics.PointF

data class KeyPoint(
    val point: PointF,
    val confidence: Float
) {
    companion object {
        /**
         * Marks an absent point with negative coordinates and confidence.
         */
        val invalid = KeyPoint(point = PointF(-1f, -1f), confidence = -1f)
    }
}
