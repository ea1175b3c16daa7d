/*
 * Validates one angle rule on a pose: validate measures the counter-clockwise angle that
 * angleModel defines and passes only when it lies in angleModel's degree range. As a data class
 * its equality includes uuid, which defaults to a new random value per instance.
 */
package com.gardadex.aos.core.validation.angle

import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.common.Identifiable
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.validation.Validatable
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * 각도가 지정된 범위에 속하는지 판단하는 모델
 *
 * @property wrongAudioFile 실패 시 재생할 오디오 asset파일명
 * @property audioPriority 오디오 우선순위. 기본값은 -1
 * */
@Parcelize
data class AngleRangeValidateModel(
    override val name: String,
    override val failType: FailType,
    override val samplingRequired: Boolean,
    override val record: Boolean,
    override val skipRender: Boolean,
    override val uuid: UUID = UUID.randomUUID(),
    val angleModel: AngleModel,
    val wrongAudioFile: String? = null,
    val audioPriority: Int = -1,
) : Validatable<Boolean>,
    Parcelable,
    Identifiable {
    /**
     * Identifiable id and validation uuid are the same value.
     */
    override val id: UUID get() = uuid

    override fun validate(
        body: BodyGroup,
        size: SizeF,
    ): Boolean {
        val angle =
            angleModel.angle.calculateCCWAngleInDegree(
                body = body,
                size = size,
            )

        // Range membership uses degAngleRange's own contains, so its bounds decide edge angles.
        return angle in angleModel.degAngleRange
    }
}
