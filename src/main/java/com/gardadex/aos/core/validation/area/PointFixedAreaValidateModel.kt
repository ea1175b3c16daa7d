/*
 * Describes one check of tracked body points against a fixed area. It carries the relation,
 * tolerance, render, sampling and recording flags, plus optional audio fields. Validation itself
 * comes from PointAreaValidateModel.
 */
package com.gardadex.aos.core.validation.area

import android.os.Parcelable
import com.gardadex.aos.core.entity.area.FixedArea
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * The generated parceling lets the model travel in a Bundle, so every constructor property,
 * including FixedArea and the enums, must be parcelable.
 */
@Parcelize
data class PointFixedAreaValidateModel(
    override val area: FixedArea,
    override val point: List<TransformableBodyPoint>,
    override val relation: AreaValidateType,
    override val tolerability: PointTolerability,
    override val skipRender: Boolean,
    override val samplingRequired: Boolean,
    override val record: Boolean,
    override val name: String,
    override val failType: FailType,
    override val uuid: UUID = UUID.randomUUID(),
    val wrongAudioFile: String? = null,
    val audioPriority: Int = -1
) : PointAreaValidateModel<FixedArea>, Parcelable {

    val id: UUID
        get() = uuid
}
