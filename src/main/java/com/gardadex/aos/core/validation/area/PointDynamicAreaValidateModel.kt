/*
 * Holds the data for a point-versus-area rule over a TransformableArea. Its validate logic is the
 * default one from PointAreaValidateModel. Unlike the diagonal sampling model, wrongAudioFile and
 * audioPriority have no default values, so every caller must pass them.
 */
package com.gardadex.aos.core.validation.area

import com.gardadex.aos.core.entity.area.TransformableArea
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import java.util.UUID

/**
 * uuid is random unless given, so equals tells apart models that are otherwise identical unless
 * the caller supplies the same uuid.
 */
data class PointDynamicAreaValidateModel(override val area: TransformableArea,
                                         override val point: List<TransformableBodyPoint>,
                                         override val relation: AreaValidateType,
                                         override val tolerability: PointTolerability,

                                         override val skipRender: Boolean,
                                         override val samplingRequired: Boolean,
                                         override val record: Boolean,
                                         override val name: String,
                                         override val failType: FailType,

                                         override val uuid: UUID = UUID.randomUUID(),
                                         val wrongAudioFile: String?,
                                         val audioPriority: Int) : PointAreaValidateModel<TransformableArea> {
    /**
     * id is read from uuid on every access, so the two always match.
     */
    val id: UUID
        get() = uuid
}
