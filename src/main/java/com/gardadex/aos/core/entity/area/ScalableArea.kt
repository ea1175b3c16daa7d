/*
 * Defines an area that turns a body group into a rectangle within a target size and can grow that
 * rectangle by a fractional buffer. Implementers supply calculate, buffer and extendType.
 * addBuffer reads extendType to choose which corner, or the center, stays fixed while the
 * rectangle is resized to the buffered size. The five extend paths differ only in which edges are
 * kept.
 */
package com.gardadex.aos.core.entity.area

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

interface ScalableArea {

    fun calculate(bodyGroup: BodyGroup, size: SizeF): RectF

    val buffer: SizeF
    val extendType: ExtendOriginType

    fun addBuffer(area: RectF): RectF {
        return when(extendType) {
            ExtendOriginType.LEFT_TOP -> extendFromLeftTop(area)
            ExtendOriginType.RIGHT_TOP -> extendFromRightTop(area)
            ExtendOriginType.LEFT_BOTTOM -> extendFromLeftBottom(area)
            ExtendOriginType.RIGHT_BOTTOM -> extendFromRightBottom(area)
            ExtendOriginType.CENTER -> extendFromCenter(area)
        }
    }

    /**
     * The buffer is a fraction of the current size: width 100 with a buffer width of 0.2 becomes
     * 120, and a zero buffer keeps the size unchanged.
     */
    private fun bufferAppliedSize(area: RectF): SizeF =
        SizeF(area.width() * (1 + buffer.width), area.height() * (1 + buffer.height))

    /**
     * Grows evenly on both sides: left 0 and right 100 with a buffered width of 120 give a center
     * of 50, so left becomes -10 and right 110.
     */
    private fun extendFromCenter(area: RectF): RectF {
        val bufferAppliedSize = bufferAppliedSize(area)
        val centerLeftTop = PointF(
            area.centerX() - (bufferAppliedSize.width / 2),
            area.centerY() - (bufferAppliedSize.height / 2)
        )
        return RectF(
            centerLeftTop.x,
            centerLeftTop.y,
            centerLeftTop.x + bufferAppliedSize.width,
            centerLeftTop.y + bufferAppliedSize.height
        )
    }

    private fun extendFromLeftTop(area: RectF): RectF {
        val bufferAppliedSize = bufferAppliedSize(area)
        return RectF(
            area.left,
            area.top,
            area.left + bufferAppliedSize.width,
            area.top + bufferAppliedSize.height
        )
    }

    /**
     * Keeps the right and top edges and moves only the left edge outward by the growth.
     */
    private fun extendFromRightTop(area: RectF): RectF {
        val bufferAppliedSize = bufferAppliedSize(area)
        val rightTopLeftTop = PointF(
            area.right - bufferAppliedSize.width,
            area.top
        )
        return RectF(
            rightTopLeftTop.x,
            rightTopLeftTop.y,
            area.right,
            rightTopLeftTop.y + bufferAppliedSize.height
        )
    }

    private fun extendFromLeftBottom(area: RectF): RectF {
        val bufferAppliedSize = bufferAppliedSize(area)
        val leftBottomLeftTop = PointF(
            area.left,
            area.bottom - bufferAppliedSize.height
        )
        return RectF(
            leftBottomLeftTop.x,
            leftBottomLeftTop.y,
            leftBottomLeftTop.x + bufferAppliedSize.width,
            area.bottom,
        )
    }

    /**
     * Keeps the bottom-right corner, and the left and top edges move back by the full buffered
     * size.
     */
    private fun extendFromRightBottom(area: RectF): RectF {
        val bufferAppliedSize = bufferAppliedSize(area)
        val rightBottomLeftTop = PointF(
            area.right - bufferAppliedSize.width,
            area.bottom - bufferAppliedSize.height
        )
        return RectF(
            rightBottomLeftTop.x,
            rightBottomLeftTop.y,
            area.right,
            area.bottom
        )
    }
}
