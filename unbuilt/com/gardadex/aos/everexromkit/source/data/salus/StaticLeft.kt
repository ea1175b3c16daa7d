package com.gardadex.aos.everexromkit.source.data.salus

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.point.SymmetricBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.statictest.SamplingType
import com.gardadex.aos.everexromkit.source.data.statictest.StaticDirection
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTargetAngle
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestSection
import java.util.UUID

/**
 * Each model's modelId comes from UUID.randomUUID() when this file's values are first used, so it
 * stays fixed within a process but changes on every launch. Don't store it as a lasting key.
 */
val staticLeftNeck = AngleRangeValidateModel(
    name = "목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = AxisBodyPoint(
                axis = AxisPointType.TOP,
                part = BodyPart.LOWER_END_NECK,
            ),
            through = NormalBodyPoint(part = BodyPart.LOWER_END_NECK),
            to = NormalBodyPoint(part = BodyPart.HEAD),
            swapLegIfRightBody = true,
        ),
        minimumAngle = 0f,
        maximumAngle = 60f,
    )
)

val staticLeftSpine = AngleRangeValidateModel(
    name = "허리 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = SymmetricBodyPoint(BodyPart.START_SPINE, BodyPart.CENTER_SPINE),
            through = NormalBodyPoint(part = BodyPart.CENTER_SPINE),
            to = NormalBodyPoint(part = BodyPart.END_SPINE),
            swapLegIfRightBody = true,
        ),
        minimumAngle = -15f,
        maximumAngle = 15f,
    )
)

/**
 * The range runs from -20 to 20, so readings on either side of zero pass, unlike the neck's 0 to
 * 60.
 */
val staticLeftKnee = AngleRangeValidateModel(
    name = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = SymmetricBodyPoint(BodyPart.LEFT_HIP, BodyPart.LEFT_KNEE),
            through = NormalBodyPoint(part = BodyPart.LEFT_KNEE),
            to = NormalBodyPoint(part = BodyPart.LEFT_ANKLE),
            swapLegIfRightBody = true,
        ),
        minimumAngle = -20f,
        maximumAngle = 20f,
    )
)

/**
 * The left inputs measure exactly these models. leftAvg and leftMid both build from this list, so
 * each modelId appears once with AVG sampling and once with MID sampling.
 */
val leftTargetAngle = listOf(
    staticLeftNeck,
    staticLeftKnee
)

/**
 * The section has no ideal entries. Apart from samplingType and title, it matches leftMid field
 * for field.
 */
val leftAvg = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.LEFT,
        ready = leftBodyFacingDeviceReadySection,
        ideal = listOf(),
        holdTime = 3,
        audioFile = "audio_35_measuring",
        targetAngle = leftTargetAngle.map {
            // Each target gets AVG sampling. The MID run in leftMid is built from the same
            // leftTargetAngle elements.
            StaticTargetAngle(
                samplingType = SamplingType.AVG,
                target = it
            )
        }
    ),
    title = "왼쪽 측면 촬영",
    image = R.drawable.static_left,
    loadingImage = R.drawable.loading_static_left
)

val leftMid = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.LEFT,
        ready = leftBodyFacingDeviceReadySection,
        ideal = listOf(),
        holdTime = 3,
        audioFile = "audio_35_measuring",
        targetAngle = leftTargetAngle.map {
            StaticTargetAngle(
                samplingType = SamplingType.MID,
                target = it
            )
        }
    ),
    title = "정적 좌측 신체 중간값 측정",
    image = R.drawable.static_left,
    loadingImage = R.drawable.loading_static_left
)
