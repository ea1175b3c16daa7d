/*
 * Builds a rectangle anchored at a body point averaged over several frames. Each sampling call
 * records the point in unit-size, normalized coordinates. completeSampling averages the recorded
 * points into normalizedEP and empties the list. calculate then scales that point and the buffer
 * to the target size and places a rectangle of the buffered size around it according to
 * extendType. Until completeSampling has run with samples, the anchor is the origin.
 */
package com.gardadex.aos.core.entity.area

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup

data class SinglePointSamplingArea(
    override val buffer: SizeF,
    override val extendType: ExtendOriginType,
    val extendingPoint: TransformableBodyPoint
) : SamplingArea {

    private val sampleEP: MutableList<PointF> = mutableListOf()
    private var numOfSamples: Int = 0
    private var normalizedEP: PointF = PointF(0f, 0f)

    override fun calculate(bodyGroup: BodyGroup, size: SizeF): RectF {
        val extendingPoint = setSizePointMatrix(size.width,
            size.height,
            normalizedEP.x,
            normalizedEP.y
        ).let { PointF(it[0], it[1]) }
        // Here the buffer is an absolute normalized size, not a fraction of an area: buffer (0.1,
        // 0.2) on 1000x500 gives 100x100.
        val bufferedSize = setSizePointMatrix(size.width,
            size.height,
            buffer.width,
            buffer.height
        ).let { SizeF(it[0], it[1]) }

        return when(extendType) {
            ExtendOriginType.LEFT_TOP -> RectF(
                extendingPoint.x,
                extendingPoint.y,
                extendingPoint.x + bufferedSize.width,
                extendingPoint.y + bufferedSize.height
            )
            // The point becomes the top-right corner: point (500, 250) with width 100 spans 400 to
            // 500.
            ExtendOriginType.RIGHT_TOP -> {
                val leftTop = PointF(
                    extendingPoint.x - bufferedSize.width,
                    extendingPoint.y
                )
                RectF(
                    leftTop.x,
                    leftTop.y,
                    leftTop.x + bufferedSize.width,
                    leftTop.y + bufferedSize.height
                )
            }
            ExtendOriginType.LEFT_BOTTOM -> {
                val leftTop = PointF(
                    extendingPoint.x,
                    extendingPoint.y - bufferedSize.height
                )
                RectF(
                    leftTop.x,
                    leftTop.y,
                    leftTop.x + bufferedSize.width,
                    leftTop.y + bufferedSize.height
                )
            }
            ExtendOriginType.RIGHT_BOTTOM -> {
                val leftTop = PointF(
                    extendingPoint.x - bufferedSize.width,
                    extendingPoint.y - bufferedSize.height
                )
                RectF(
                    leftTop.x,
                    leftTop.y,
                    leftTop.x + bufferedSize.width,
                    leftTop.y + bufferedSize.height
                )
            }
            ExtendOriginType.CENTER -> {
                val left = extendingPoint.x - (bufferedSize.width / 2f)
                val top = extendingPoint.y - (bufferedSize.height / 2f)
                RectF(
                    left,
                    top,
                    bufferedSize.width + left,
                    bufferedSize.height + top
                )
            }
        }
    }

    /**
     * A pure scale matrix maps (x, y) to (x * wRatio, y * hRatio) in place on the two-element
     * array.
     */
    private fun setSizePointMatrix(
        wRatio: Float,
        hRatio: Float,
        x: Float,
        y: Float
    ) =
        FloatArray(2).apply {
            val transformedMatrix = Matrix()
            transformedMatrix.setScale(wRatio, hRatio)
            set(0, x)
            set(1, y)
            transformedMatrix.mapPoints(this)
        }

    override fun completeSampling() {
        // With no samples there is nothing to average, so the anchor falls back to the origin.
        if (numOfSamples <= 0) {
            clearSamples()
            normalizedEP = PointF(0f, 0f)
            return
        }

        val sumPoint = sampleEP.fold(PointF(0f, 0f)) { acc, d ->
            PointF(acc.x + d.x, acc.y + d.y)
        }

        // Scaling the sum by 1/n yields the average point
        val averagePoint =
            setSizePointMatrix(
                1f / numOfSamples.toFloat(),
                1f / numOfSamples.toFloat(),
                sumPoint.x,
                sumPoint.y
            ).let {
                PointF(
                    it[0], it[1]
                )
            }

        // Each completed round replaces the previous anchor rather than blending with it.
        normalizedEP = averagePoint

        clearSamples()
    }

    override fun sampling(body: BodyGroup) {
        // A unit size keeps the stored point normalized, so calculate can rescale it to any size
        // later.
        sampleEP.add(extendingPoint.transformToPoint(body, SizeF(1f, 1f)))
        ++numOfSamples
    }

    /**
     * Resets the points and their count together, which keeps the divisor in completeSampling
     * equal to the number of stored points.
     */
    override fun clearSamples() {
        sampleEP.clear()
        numOfSamples = 0
    }
}
