/*
 * Yields a start and end point pair for a body group, scaled to a given size.
 */
package com.gardadex.aos.core.entity.vector

import android.graphics.PointF
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

interface ScalableVector {
    fun calculate(bodyGroup: BodyGroup, size: SizeF): Pair<PointF, PointF>
}
