/*
 * Describes one angle drawn through three body points, with its measured degrees, its validation
 * outcome, and flags that control rendering and recording.
 */
package com.gardadex.aos.core.entity.angle

import com.gardadex.aos.core.common.Identifiable
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import java.util.UUID

data class AngleRenderInfo(
    val startPoint: TransformableBodyPoint,
    val centerPoint: TransformableBodyPoint,
    val endPoint: TransformableBodyPoint,
    val ccwAngleInDegree: Float,
    val tiltedAngleInDegree: Float = 0f,
    val failType: FailType,
    val validity: Boolean,
    val skipRender: Boolean,
    val record: Boolean,
    val isSymmetric: Boolean,
    val uuid: UUID,
    val name: String
) : Identifiable {
    /**
     * The Identifiable id is read straight from uuid, so the two can never differ.
     */
    override val id: UUID
        get() = uuid
}
