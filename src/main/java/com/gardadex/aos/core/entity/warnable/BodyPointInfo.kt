/*
 * Pairs one body point's coordinate with its confidence.
 */
package com.gardadex.aos.core.entity.warnable

import android.graphics.PointF

data class BodyPointInfo(
    val coordinate: PointF,
    val confidence: Float,
) {
    /**
     * Recomputed on each read; any negative coordinate makes it false, while (0, 0) is still
     * valid.
     */
    val validity: Boolean
        get() = coordinate.x >= 0f && coordinate.y >= 0f
}
