/*
 * Mirrors the left-side setup for a right-side static measurement. It declares neck, spine and
 * right-knee angle-range models with the same limits as the left ones and groups them into one
 * list. That list is wrapped into an AVG and a MID StaticTestInputDTO. Compared with the left
 * models, each angle lists its points in reverse: start and end trade places while the center
 * joint stays put. All values are top-level properties, initialized once in source order, and both
 * DTOs share the same three model instances along with their UUIDs.
 */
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
 * Head is the start and the TOP axis point at the lower neck end is the end, the reverse of
 * staticLeftNeck; the limits stay at 0 to 60 degrees.
 */
val staticRightNeck = AngleRangeValidateModel(
    name = "목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(bodyPart = BodyPart.HEAD),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.LOWER_END_NECK),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.TOP,
                bodyPart = BodyPart.LOWER_END_NECK,
            ),
            isSymmetric = true,
        ),
        minDegAngle = 0f,
        maxDegAngle = 60f,
    )
)

/**
 * The angle starts at END_SPINE and ends at the START_SPINE/CENTER_SPINE symmetric point, reversed
 * from staticLeftSpine, with the same -15 to 15 degree limits.
 */
val staticRightSpine = AngleRangeValidateModel(
    name = "허리 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(bodyPart = BodyPart.END_SPINE),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.CENTER_SPINE),
            endPoint = SymmetricBodyPoint(BodyPart.START_SPINE, BodyPart.CENTER_SPINE),
            isSymmetric = true,
        ),
        minDegAngle = -15f,
        maxDegAngle = 15f,
    )
)

/**
 * Only RIGHT_ joints are used, running ankle, knee, then the hip-knee symmetric point; the limits
 * of -20 to 20 degrees give a 40-degree span.
 */
val staticRightKnee = AngleRangeValidateModel(
    name = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(bodyPart = BodyPart.RIGHT_ANKLE),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.RIGHT_KNEE),
            endPoint = SymmetricBodyPoint(BodyPart.RIGHT_HIP, BodyPart.RIGHT_KNEE),
            isSymmetric = true,
        ),
        minDegAngle = -20f,
        maxDegAngle = 20f,
    )
)

/**
 * The order matches leftTargetAngle, so an index names the same body region on both sides; for
 * example, index 2 is the knee.
 */
val rightTargetAngle = listOf(
    staticRightNeck,
    staticRightSpine,
    staticRightKnee
)

val rightAvg = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.RIGHT,
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = rightTargetAngle.map {
            // Each entry is tagged AVG while keeping a reference to the shared model rather than a
            // copy.
            StaticTargetAngle(
                samplingType = SamplingType.AVG,
                model = it
            )
        }
    ),
    name = "오른쪽 측면 촬영",
    guideImage = R.drawable.static_right,
    loadingGuideImage = R.drawable.loading_static_right
)

/**
 * This matches rightAvg except for SamplingType.MID and the name, so edits to the shared settings
 * there must be repeated here.
 */
val righttMid = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.RIGHT,
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = rightTargetAngle.map {
            StaticTargetAngle(
                samplingType = SamplingType.MID,
                model = it
            )
        }
    ),
    name = "정적 우측 신체 중간값 측정",
    guideImage = R.drawable.static_right,
    loadingGuideImage = R.drawable.loading_static_right
)
