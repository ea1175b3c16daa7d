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
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.statictest.SamplingType
import com.gardadex.aos.everexromkit.source.data.statictest.StaticDirection
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTargetAngle
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestSection
import java.util.UUID

/**
 * The endpoints are the reverse of staticLeftNeck (HEAD first, axis point last), but the 0 to 60
 * range is the same. Keep both files' orderings in step when editing either side.
 */
val staticRightNeck = AngleRangeValidateModel(
    name = "목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = NormalBodyPoint(part = BodyPart.HEAD),
            through = NormalBodyPoint(part = BodyPart.LOWER_END_NECK),
            to = AxisBodyPoint(
                axis = AxisPointType.TOP,
                part = BodyPart.LOWER_END_NECK,
            ),
            swapLegIfRightBody = true,
        ),
        minimumAngle = 0f,
        maximumAngle = 60f,
    )
)

/**
 * This is reversed against staticLeftSpine in the same way, with the same -15 to 15 range.
 */
val staticRightSpine = AngleRangeValidateModel(
    name = "허리 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = NormalBodyPoint(part = BodyPart.END_SPINE),
            through = NormalBodyPoint(part = BodyPart.CENTER_SPINE),
            to = SymmetricBodyPoint(BodyPart.START_SPINE, BodyPart.CENTER_SPINE),
            swapLegIfRightBody = true,
        ),
        minimumAngle = -15f,
        maximumAngle = 15f,
    )
)

/**
 * This is reversed against staticLeftKnee: the ankle comes first and the hip/knee symmetric point
 * last, with the range still -20 to 20.
 */
val staticRightKnee = AngleRangeValidateModel(
    name = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    modelId = UUID.randomUUID(),
    model = AngleModel(
        angle = TransformableAngle(
            from = NormalBodyPoint(part = BodyPart.RIGHT_ANKLE),
            through = NormalBodyPoint(part = BodyPart.RIGHT_KNEE),
            to = SymmetricBodyPoint(BodyPart.RIGHT_HIP, BodyPart.RIGHT_KNEE),
            swapLegIfRightBody = true,
        ),
        minimumAngle = -20f,
        maximumAngle = 20f,
    )
)

/**
 * rightAvg and righttMid both build from this list, so each model's modelId appears under both AVG
 * and MID sampling. As on the left, these ids are new on each launch.
 */
val rightTargetAngle = listOf(
    staticRightNeck,
    staticRightKnee
)

/**
 * This mirrors leftAvg, with direction RIGHT and rightBodyFacingDeviceReadySection. Apart from
 * samplingType and title, it matches righttMid.
 */
val rightAvg = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.RIGHT,
        ready = rightBodyFacingDeviceReadySection,
        ideal = listOf(),
        holdTime = 3,
        audioFile = "audio_35_measuring",
        targetAngle = rightTargetAngle.map {
            StaticTargetAngle(
                samplingType = SamplingType.AVG,
                target = it
            )
        }
    ),
    title = "오른쪽 측면 촬영",
    image = R.drawable.static_right,
    loadingImage = R.drawable.loading_static_right
)

val righttMid = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.RIGHT,
        ready = rightBodyFacingDeviceReadySection,
        ideal = listOf(),
        holdTime = 3,
        audioFile = "audio_35_measuring",
        targetAngle = rightTargetAngle.map {
            // Only the sampling type differs from the map in rightAvg. The targets come from the
            // same rightTargetAngle elements.
            StaticTargetAngle(
                samplingType = SamplingType.MID,
                target = it
            )
        }
    ),
    title = "정적 우측 신체 중간값 측정",
    image = R.drawable.static_right,
    loadingImage = R.drawable.loading_static_right
)
