/*
 * Builds a rectangle spanned by two body points mapped into the target size, then grows it with
 * the fractional buffer from addBuffer.
 */
package com.gardadex.aos.core.entity.area

import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup
import kotlin.math.max
import kotlin.math.min

data class TransformableArea(
    override val buffer: SizeF,
    override val extendType: ExtendOriginType,
    val diagonalA: TransformableBodyPoint,
    val diagonalB: TransformableBodyPoint,
) : ScalableArea {

    override fun calculate(bodyGroup: BodyGroup, size: SizeF): RectF {
        val pointA = diagonalA.transformToPoint(bodyGroup, size)
        val pointB = diagonalB.transformToPoint(bodyGroup, size)

        // min and max let either point be any corner: A (80, 20) and B (10, 60) give 10, 20, 80,
        // 60.
        return addBuffer(
            RectF(
                min(pointA.x, pointB.x),
                min(pointA.y, pointB.y),
                max(pointA.x, pointB.x),
                max(pointA.y, pointB.y),
            )
        )
    }
}
