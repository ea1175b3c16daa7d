/*
 * Configures a point check against a single-point sampling area and forwards every sampling call
 * to that area, so the samples live in the area object. Because copy() keeps the same area
 * reference, copies share those samples.
 */
package com.gardadex.aos.core.validation.area

import com.gardadex.aos.core.entity.area.SinglePointSamplingArea
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyGroup
import java.util.UUID

/**
 * Unlike the fixed-area model, this is not Parcelable, and uuid is random for each construction
 * unless passed in.
 */
data class PointSingleSamplingAreaValidateModel(
    override val area: SinglePointSamplingArea,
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
) : PointSamplingAreaValidateModel<SinglePointSamplingArea> {
    override fun clearSamples() {
        area.clearSamples()
    }

    override fun completeSampling() {
        area.completeSampling()
    }

    override fun sampling(body: BodyGroup) {
        area.sampling(body)
    }
}
