/*
 * Tests whether a point lies inside or outside a rectangle, using RectF.contains for both cases.
 */
package com.gardadex.aos.core.validation.area

import android.graphics.PointF
import android.graphics.RectF

enum class AreaValidateType {

    INSIDE, OUTSIDE;

    fun validate(point: PointF, area: RectF) = when (this) {
        INSIDE -> area.contains(point.x, point.y)
        // RectF.contains counts the left and top edges as inside but not the right and bottom, and
        // an empty rectangle contains nothing, so OUTSIDE holds for every point there.
        OUTSIDE -> !area.contains(point.x, point.y)
    }
}
