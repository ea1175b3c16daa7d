/*
 * Immutable description of one vector to be drawn against a target body point, carrying its two
 * endpoints, a validation outcome, identity and a ratio.
 */
package com.gardadex.aos.core.entity.vector

import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import java.util.UUID

data class VectorRenderInfo(
    val targetPoint: TransformableBodyPoint,
    val vectorStartPoint: TransformableBodyPoint,
    val vectorEndPoint: TransformableBodyPoint,
    val failType: FailType,
    val validity: Boolean,
    val skipRender: Boolean,
    val uuid: UUID,
    val name: String,
    val ratio: Float
)
