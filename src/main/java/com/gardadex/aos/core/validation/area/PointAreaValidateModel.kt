/*
 * Checks a rule where body points must sit inside or outside an area, giving a yes-or-no result.
 * validate turns the area into a rectangle for the given body and size, maps each point into the
 * same space, tests each one with relation, then joins the results by tolerability.
 */
package com.gardadex.aos.core.validation.area

import android.util.SizeF
import com.gardadex.aos.core.entity.area.SamplingArea
import com.gardadex.aos.core.entity.area.ScalableArea
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.validation.Validatable
import java.util.UUID

interface PointAreaValidateModel<ValidatingArea : ScalableArea> : Validatable<Boolean> {
    val point: List<TransformableBodyPoint>
    val area: ValidatingArea
    val relation: AreaValidateType
    val tolerability: PointTolerability
    override val uuid: UUID

    fun isSamplingRequired(): Boolean = area is SamplingArea

    override fun validate(body: BodyGroup, size: SizeF): Boolean {
        // The area and the points both use the same body and size, so their coordinates can be
        // compared.
        val calculatedArea = area.calculate(body, size)

        val points = point.map { it.transformToPoint(body, size) }
        val results = points.map { relation.validate(it, calculatedArea) }

        return when (tolerability) {
            // Passes if any point passes. For example, [false, true] gives true. An empty point
            // list gives false.
            PointTolerability.MinimumOneValidOk -> results.fold(false, { init, added -> init || added })
            // Passes only if every point passes. For example, [true, false] gives false. An empty
            // point list gives true.
            PointTolerability.AllPointsShouldValid -> results.fold(true, { init, added -> init && added })
        }
    }
}
