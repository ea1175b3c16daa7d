package com.gardadex.aos.core.entity.area

import com.gardadex.aos.core.common.Identifiable
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import java.util.UUID

/**
 *
 * @property targetPoint target points to draw area
 * @property area area to draw
 * @property validity do area points in origin image range
 * @property skipRender should area not render due to sampling
 */
data class AreaRenderInfo(
    val targetPoint: Array<TransformableBodyPoint>,
    val area: ScalableArea,
    val validity: Boolean,
    val failType: FailType,
    val skipRender: Boolean,
    val uuid: UUID,
) : Identifiable {
    /**
     * Identity always comes from uuid alone, independent of the other fields.
     */
    override val id: UUID
        get() = uuid
}
