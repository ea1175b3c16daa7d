/*
 * Links a DiagonalSamplingArea to the point checks above and sends each sampling call straight on
 * to that area. The model stores no samples of its own. The area object holds them, so models
 * built with the same area share samples, and so do the copies that copy() makes, because it
 * reuses the same area reference.
 */
package com.gardadex.aos.core.validation.area

import com.gardadex.aos.core.entity.area.DiagonalSamplingArea
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyGroup
import java.util.UUID

/**
 * uuid gets a new random value unless one is passed in. Because of that, two models built from the
 * same arguments without a uuid are not equal under data class equals.
 */
data class PointDiagonalSamplingAreaValidateModel(override val area: DiagonalSamplingArea,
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
                                                  val audioPriority: Int = -1) : PointSamplingAreaValidateModel<DiagonalSamplingArea> {
    /**
     * All three sampling methods change the shared area object, not this model.
     */
    override fun completeSampling() {
        area.completeSampling()
    }

    override fun sampling(body: BodyGroup) {
        area.sampling(body)
    }

    /**
     * After this call, every model that holds this same area sees no samples.
     */
    override fun clearSamples() {
        area.clearSamples()
    }
}
