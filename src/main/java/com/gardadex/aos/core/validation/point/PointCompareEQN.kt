/*
 * Holds one configured comparison between a coordinate of two body points and evaluates it for a
 * given body and size. validate turns both points into positions, reads one axis from each, tests
 * the target value against the comparing value scaled by multiplierC and shifted by adderD, and
 * wraps the outcome in a PointCompareRenderInfo that carries the same points, uuid and name.
 */
package com.gardadex.aos.core.validation.point

import android.util.SizeF
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.SamplingMandantory
import com.gardadex.aos.core.validation.vector.CompareType
import com.gardadex.aos.core.validation.vector.DimensionType
import java.util.UUID

data class PointCompareEQN(
    override val uuid: UUID,
    override val skipRender: Boolean,
    override val name: String,
    override val record: Boolean,
    override val targetPoint: TransformableBodyPoint,
    val targetDimension: DimensionType,
    override val comparingPoint: TransformableBodyPoint,
    val comparingDimension: DimensionType,
    val multiplierC: Float,
    val adderD: Float,
    val relation: CompareType,
    override val failType: FailType,
    override val wrongAudioFile: String?,
    override val audioPriority: Int
) : PointCompareModel {

    /**
     * True when either point is a SamplingMandantory; computed once from the two constructor
     * points.
     */
    override var samplingRequired: Boolean =
        targetPoint is SamplingMandantory || comparingPoint is SamplingMandantory

    override fun validate(body: BodyGroup, size: SizeF): PointCompareRenderInfo {
        val targetPointF = targetPoint.transformToPoint(body, size)
        val comparingPointF = comparingPoint.transformToPoint(body, size)

        // Axis read from the comparing point. A Z dimension on either side throws instead of
        // returning a result, and the comparing side is checked first.
        val y = when (comparingDimension) {
            DimensionType.X -> {
                comparingPointF.x
            }
            DimensionType.Y -> {
                comparingPointF.y
            }
            DimensionType.Z -> {
                throw Exception("z component not supported yet")
            }
        }

        val x = when (targetDimension) {
            DimensionType.X -> {
                targetPointF.x
            }
            DimensionType.Y -> {
                targetPointF.y
            }
            DimensionType.Z -> {
                throw Exception("z component not supported yet")
            }
        }

        // Checks the relation: x <relation> y * multiplierC + adderD
        val valid = when (relation) {
            // Example: multiplierC 2, adderD 10 and a comparing value of 50 give a threshold of
            // 110, so a target value of 120 passes GREATER_THAN and fails LESS_OR_EQUAL_THAN.
            CompareType.GREATER_THAN -> {
                x > y * multiplierC + adderD
            }
            CompareType.GREATER_OR_EQUAL_THAN -> {
                x >= y * multiplierC + adderD
            }
            CompareType.EQUAL -> {
                x == y * multiplierC + adderD
            }
            CompareType.LESS_THAN -> {
                x < y * multiplierC + adderD
            }
            CompareType.LESS_OR_EQUAL_THAN -> {
                x <= y * multiplierC + adderD
            }
        }

        // Only validity depends on the body; the other fields are passed straight through from
        // this model.
        return PointCompareRenderInfo(
            targetPoint = targetPoint,
            comparingPoint = comparingPoint,
            validity = valid,
            uuid = uuid,
            name = name
        )
    }
}
