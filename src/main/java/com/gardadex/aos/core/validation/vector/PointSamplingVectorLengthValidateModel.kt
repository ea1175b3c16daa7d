/*
 * Compares a target point's offset from a sampled vector's start, along X or Y and divided by the
 * vector's 2D length, against one constant using the chosen CompareType. validate computes the
 * ratio, picks the comparison in a when over every CompareType value, and wraps the outcome with
 * the ratio. Sampling is forwarded to the vector by the parent class.
 */
package com.gardadex.aos.core.validation.vector

import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.vector.SamplingVector
import com.gardadex.aos.core.entity.warnable.BodyGroup
import java.util.UUID

data class PointSamplingVectorLengthValidateModel(
        override var vector: SamplingVector,
        override val targetPoint: TransformableBodyPoint,
        override val skipRender: Boolean = true,
        override val samplingRequired: Boolean = true,
        override val record: Boolean,
        override val name: String,
        override val failType: FailType,
        override val uuid: UUID = UUID.randomUUID(),
        val relation: CompareType,
        val compareConstant: Float,
        val dimensionType: DimensionType
) : PointSamplingVectorValidateModel() {

    override fun validate(body: BodyGroup, size: SizeF): VectorValidateResult {
        val ratio = calculateRatio(body, size)
        // The ratio is always the left operand, so GREATER_THAN with ratio 0.4 and constant 0.3
        // passes.
        return when (relation) {
            CompareType.GREATER_THAN -> ratio > compareConstant
            CompareType.GREATER_OR_EQUAL_THAN -> ratio >= compareConstant
            // Float equality is exact, so only a ratio that computes to precisely compareConstant
            // passes.
            CompareType.EQUAL -> ratio == compareConstant
            CompareType.LESS_THAN -> ratio < compareConstant
            CompareType.LESS_OR_EQUAL_THAN -> ratio <= compareConstant
        }.let {
            // The raw ratio is kept whether or not the check passed.
            VectorValidateResult(
                    it,
                    ratio
            )
        }
    }

    // Offset of the target point from the vector start along the chosen dimension, relative to the vector length.
    private fun calculateRatio(body: BodyGroup, size: SizeF): Float {
        val point = targetPoint.transformToPoint(body, size)
        val vector = vector.calculate(body, size)

        // Z falls into the else branch, so its offset, and with it the ratio, is 0.
        val dimensionCalculated = when (dimensionType) {
            DimensionType.X -> point.x - vector.first.x
            DimensionType.Y -> point.y - vector.first.y
            else -> 0f
        }

        // For example, start (1,1) and end (4,5) give a length of 5.
        val vectorLength = Math.sqrt((Math.pow((vector.second.x - vector.first.x).toDouble(), 2.toDouble()).toFloat() + Math.pow((vector.second.y - vector.first.y).toDouble(), 2.toDouble()).toFloat()).toDouble()).toFloat()

        // With start x=1, target x=3 and length 5 the X ratio is 0.4.
        return dimensionCalculated / vectorLength
    }

}
