/*
 * Sets up a left-side static posture measurement from fixed values. It declares three angle-range
 * models, for the neck, the spine and the left knee, and collects them into one list. That list is
 * wrapped twice into StaticTestInputDTO values, which differ only in sampling type (AVG or MID)
 * and name. Everything is a top-level property, so each value is built once, in source order, when
 * this file's properties are first read. Both DTOs share the same three model instances, the
 * left-facing ready section, an empty angleCond list, the start audio file and the images.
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
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.statictest.SamplingType
import com.gardadex.aos.everexromkit.source.data.statictest.StaticDirection
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTargetAngle
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestSection
import java.util.UUID

/**
 * The neck angle is centered on the lower neck end, running from a TOP axis point anchored there
 * to the head, with limits of 0 to 60 degrees.
 */
val staticLeftNeck = AngleRangeValidateModel(
    name = "목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = AxisBodyPoint(
                axisPointType = AxisPointType.TOP,
                bodyPart = BodyPart.LOWER_END_NECK,
            ),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.LOWER_END_NECK),
            endPoint = NormalBodyPoint(bodyPart = BodyPart.HEAD),
            isSymmetric = true,
        ),
        minDegAngle = 0f,
        maxDegAngle = 60f,
    )
)

/**
 * The spine angle is centered on CENTER_SPINE, with limits symmetric about zero: -15 to 15
 * degrees, a 30-degree span.
 */
val staticLeftSpine = AngleRangeValidateModel(
    name = "허리 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = SymmetricBodyPoint(BodyPart.START_SPINE, BodyPart.CENTER_SPINE),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.CENTER_SPINE),
            endPoint = NormalBodyPoint(bodyPart = BodyPart.END_SPINE),
            isSymmetric = true,
        ),
        minDegAngle = -15f,
        maxDegAngle = 15f,
    )
)

/**
 * The left knee angle is centered on LEFT_KNEE, from the LEFT_HIP/LEFT_KNEE symmetric point to
 * LEFT_ANKLE, with limits of -20 to 20 degrees.
 */
val staticLeftKnee = AngleRangeValidateModel(
    name = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    uuid = UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = SymmetricBodyPoint(BodyPart.LEFT_HIP, BodyPart.LEFT_KNEE),
            centerPoint = NormalBodyPoint(bodyPart = BodyPart.LEFT_KNEE),
            endPoint = NormalBodyPoint(bodyPart = BodyPart.LEFT_ANKLE),
            isSymmetric = true,
        ),
        minDegAngle = -20f,
        maxDegAngle = 20f,
    )
)

/**
 * This order becomes the order of targetAngleCond in both DTOs below; the three models stay
 * declared above because top-level properties initialize in source order.
 */
val leftTargetAngle = listOf(
    staticLeftNeck,
    staticLeftSpine,
    staticLeftKnee
)

val leftAvg = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.LEFT,
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = leftTargetAngle.map {
            // Each model gets a fresh StaticTargetAngle tagged AVG, but the model object inside is
            // the same one leftMid wraps.
            StaticTargetAngle(
                samplingType = SamplingType.AVG,
                model = it
            )
        }
    ),
    name = "왼쪽 측면 촬영",
    guideImage = R.drawable.static_left,
    loadingGuideImage = R.drawable.loading_static_left
)

/**
 * This matches leftAvg except for SamplingType.MID and the name, so a change to the duration,
 * audio or ready section there has to be repeated here to keep the two in step.
 */
val leftMid = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.LEFT,
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = leftTargetAngle.map {
            StaticTargetAngle(
                samplingType = SamplingType.MID,
                model = it
            )
        }
    ),
    name = "정적 좌측 신체 중간값 측정",
    guideImage = R.drawable.static_left,
    loadingGuideImage = R.drawable.loading_static_left
)
