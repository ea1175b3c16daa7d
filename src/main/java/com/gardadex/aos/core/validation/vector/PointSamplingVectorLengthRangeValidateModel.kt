/*
 * Checks whether a target point's offset from a sampled vector's start, along X or Y and divided
 * by that vector's 2D length, lies inside a float range. validate computes this ratio once and
 * returns both the pass flag and the ratio in a VectorValidateResult. Sampling calls go straight
 * to the vector through the parent class, so the vector's samples feed each calculate call.
 */
package com.gardadex.aos.core.validation.vector

import android.util.Range
import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.vector.SamplingVector
import com.gardadex.aos.core.entity.warnable.BodyGroup
import java.util.UUID

data class PointSamplingVectorLengthRangeValidateModel(
        override var vector: SamplingVector,
        override val targetPoint: TransformableBodyPoint,
        override val skipRender: Boolean = true,
        override val samplingRequired: Boolean = true,
        override val record: Boolean,
        override val name: String,
        override val failType: FailType,
        override val uuid: UUID = UUID.randomUUID(),
        val range: Range<Float>,
        val dimensionType: DimensionType
) : PointSamplingVectorValidateModel() {

    override fun validate(body: BodyGroup, size: SizeF): VectorValidateResult {
        val ratio = calculateRatio(body, size)
        // Range.contains checks both bounds inclusively, so a ratio equal to either end passes.
        return VectorValidateResult(
                range.contains(ratio),
                ratio
        )
    }

    // Offset of the target point from the vector start along the chosen dimension, relative to the vector length.
    private fun calculateRatio(body: BodyGroup, size: SizeF): Float {
        val point = targetPoint.transformToPoint(body, size)
        val vector = vector.calculate(body, size)

        // Any dimension other than X or Y, which here is only Z, gives an offset of 0, so the
        // ratio is 0.
        val dimensionCalculated = when (dimensionType) {
            DimensionType.X -> point.x - vector.first.x
            DimensionType.Y -> point.y - vector.first.y
            else -> 0f
        }

        // Euclidean length from start to end in 2D, for example start (0,0) and end (3,4) give 5.
        val vectorLength = Math.sqrt((Math.pow((vector.second.x - vector.first.x).toDouble(), 2.toDouble()).toFloat() + Math.pow((vector.second.y - vector.first.y).toDouble(), 2.toDouble()).toFloat()).toDouble()).toFloat()

        // Signed ratio, for example a target at x=2 with start x=0 and length 5 gives 0.4, and a
        // target left of the start gives a negative value.
        return dimensionCalculated / vectorLength
    }

}
