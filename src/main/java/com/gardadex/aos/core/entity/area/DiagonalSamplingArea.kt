/*
 * Averages a body's two diagonal corner points over repeated samples into a rectangle in unit
 * coordinates, then scales that rectangle to a target size. Callers feed frames through sampling,
 * then call completeSampling, which fixes the averaged rectangle and empties the sample lists.
 * Until a round completes, calculate works from an empty rectangle at the origin.
 */
package com.gardadex.aos.core.entity.area

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup
import kotlin.math.max
import kotlin.math.min

/**
 * Rectangular Sampling [ScalableArea] base on diagonal points
 *
 * @property diagonalA point A of diagonal
 * @property diagonalB point B of diagonal
 */
data class DiagonalSamplingArea(
    override val buffer: SizeF,
    override val extendType: ExtendOriginType,
    val diagonalA: TransformableBodyPoint,
    val diagonalB: TransformableBodyPoint,
) : SamplingArea {
    private var numOfSamples: UInt = 0u
    private var sampleA: MutableList<PointF> = ArrayList(0)
    private var sampleB: MutableList<PointF> = ArrayList(0)
    /**
     * Last averaged rectangle in unit coordinates; calculate reads it and only completeSampling
     * replaces it.
     */
    private var relativeRectF: RectF = RectF()

    override fun calculate(
        bodyGroup: BodyGroup,
        size: SizeF,
    ): RectF {
        val baseRectF = addBuffer(relativeRectF)
        // Scales the unit rectangle, e.g. left 0.25 with width 800 gives 200.
        return RectF(
            baseRectF.left * size.width,
            baseRectF.top * size.height,
            baseRectF.right * size.width,
            baseRectF.bottom * size.height,
        )
    }

    override fun sampling(body: BodyGroup) {
        // A unit size keeps samples independent of the image size.
        val unitSize = SizeF(1f, 1f)
        val samplePointA = diagonalA.transformToPoint(body, unitSize)
        val samplePointB = diagonalB.transformToPoint(body, unitSize)
        sampleA.add(samplePointA)
        sampleB.add(samplePointB)
        numOfSamples++
    }

    override fun clearSamples() {
        sampleA.clear()
        sampleB.clear()
        numOfSamples = 0u
    }

    override fun completeSampling() {
        // With no samples, reduce would throw on the empty lists and the averages would divide by
        // zero.
        if (numOfSamples > 0u) {
            val sampledA = sampleA.reduce { acc, pointF ->
                PointF(acc.x + pointF.x, acc.y + pointF.y)
            }

            val sampledB = sampleB.reduce { acc, pointF ->
                PointF(acc.x + pointF.x, acc.y + pointF.y)
            }

            val avgA = PointF(
                sampledA.x / numOfSamples.toFloat(),
                sampledA.y / numOfSamples.toFloat(),
            )

            val avgB = PointF(
                sampledB.x / numOfSamples.toFloat(),
                sampledB.y / numOfSamples.toFloat(),
            )

            // min and max order the corners whichever diagonal point is upper-left, e.g. avgA
            // (0.8, 0.2) and avgB (0.3, 0.6) give left 0.3, top 0.2, right 0.8, bottom 0.6.
            val left = min(avgA.x, avgB.x)
            val right = max(avgA.x, avgB.x)
            val top = min(avgA.y, avgB.y)
            val bottom = max(avgA.y, avgB.y)

            relativeRectF = RectF(left, top, right, bottom)
        } else {
            relativeRectF = RectF(0f, 0f, 0f, 0f)
        }

        clearSamples()
    }
}
