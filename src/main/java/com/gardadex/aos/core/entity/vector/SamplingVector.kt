/*
 * Averages a vector's start and end points over repeated body samples, then scales that average to
 * any requested size. Callers feed bodies through sampling, then call completeSampling to fix the
 * mean. calculate reads only that stored mean and ignores its body argument.
 */
package com.gardadex.aos.core.entity.vector

import android.graphics.PointF
import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.SamplingMandantory

data class SamplingVector(
    val startPoint: TransformableBodyPoint,
    val endPoint: TransformableBodyPoint,
) : ScalableVector, SamplingMandantory {

    /**
     * Counts the samples summed since the last clear.
     */
    private var numOfSamples = 0u
    private var sampleStart = PointF(0f, 0f)
    private var sampleEnd = PointF(0f, 0f)
    private var relativeStart = PointF(0f, 0f)
    private var relativeEnd = PointF(0f, 0f)

    override fun completeSampling() {
        // With no samples the mean falls back to zero, which avoids dividing by zero.
        if (numOfSamples < 1u) {
            relativeStart = PointF(0f, 0f)
            relativeEnd = PointF(0f, 0f)
        } else {
            // For example, two start samples summing to (0.6, 1.0) give a mean start of (0.3,
            // 0.5).
            relativeStart = PointF(
                sampleStart.x / numOfSamples.toFloat(),
                sampleStart.y / numOfSamples.toFloat()
            )
            relativeEnd = PointF(
                sampleEnd.x / numOfSamples.toFloat(),
                sampleEnd.y / numOfSamples.toFloat()
            )
        }
        // Only the running sums are reset here, and the computed mean is kept.
        clearSamples()
    }

    override fun clearSamples() {
        sampleStart = PointF(0f, 0f)
        sampleEnd = PointF(0f, 0f)
        numOfSamples = 0u
    }

    override fun sampling(body: BodyGroup) {
        // Points are sampled with a unit size, so calculate applies the real width and height
        // afterwards.
        val startSample = startPoint.transformToPoint(body, SizeF(1f, 1f))
        val endSample = endPoint.transformToPoint(body, SizeF(1f, 1f))
        sampleStart.x += startSample.x
        sampleStart.y += startSample.y
        sampleEnd.x += endSample.x
        sampleEnd.y += endSample.y
        numOfSamples += 1u
    }

    /**
     * For example, a mean start of (0.3, 0.5) at size 200x100 yields (60, 50).
     */
    override fun calculate(bodyGroup: BodyGroup, size: SizeF): Pair<PointF, PointF> = Pair(
        PointF(relativeStart.x * size.width, relativeStart.y * size.height),
        PointF(relativeEnd.x * size.width, relativeEnd.y * size.height)
    )
}
