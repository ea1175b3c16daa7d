/*
 * Result of one point comparison: both points and whether the relation held, identified through
 * Identifiable by the model's uuid.
 */
package com.gardadex.aos.core.validation.point

import com.gardadex.aos.core.common.Identifiable
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import java.util.UUID

data class PointCompareRenderInfo(
    val targetPoint: TransformableBodyPoint,
    val comparingPoint: TransformableBodyPoint,
    val validity: Boolean,
    val uuid: UUID,
    val name: String
) : Identifiable {

    override val id: UUID
        get() = uuid
}
