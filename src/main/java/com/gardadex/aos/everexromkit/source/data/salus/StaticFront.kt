/*
 * Defines the front-facing static posture measurement: seven angle checks, the list that fixes
 * their order, and two test inputs. The two inputs differ only in how samples are reduced and in
 * their display name. Every check is an AngleRangeValidateModel with FORGIVABLE failure. frontAvg
 * and frontMid wrap every listed check in a StaticTargetAngle tagged AVG or MID. Both reuse
 * frontReadySection, attach no preconditions and use a measureDuration of 3.
 */
package com.gardadex.aos.everexromkit.source.data.salus

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import com.gardadex.aos.everexromkit.source.data.statictest.SamplingType
import com.gardadex.aos.everexromkit.source.data.statictest.StaticDirection
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTargetAngle
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestSection
import java.util.UUID

/**
 * Takes the angle at LEFT_SHOULDER between RIGHT_SHOULDER and a point on the RIGHT axis from
 * LEFT_SHOULDER. A shoulder line lying along that axis therefore reads 0, and -15 to 15 degrees
 * passes. The hip, knee, ankle and foot checks below repeat this right-to-left pattern and range.
 */
val staticFrontShoulder: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "어깨 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_SHOULDER),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_SHOULDER),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_SHOULDER
            ),
            isSymmetric = true
        ),
        minDegAngle = -15F,
        maxDegAngle = 15F
    )
)

val staticFrontHip: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "골반 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_HIP
            ),
            isSymmetric = true
        ),
        minDegAngle = -15F,
        maxDegAngle = 15F
    )
)

val staticFrontKnee: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_KNEE
            ),
            isSymmetric = true
        ),
        minDegAngle = -15F,
        maxDegAngle = 15F
    )
)

val staticFrontAnkle: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "발목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_ANKLE),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_ANKLE),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_ANKLE
            ),
            isSymmetric = true
        ),
        minDegAngle = -15F,
        maxDegAngle = 15F
    )
)

/**
 * Built from RIGHT_FOOT and LEFT_FOOT rather than any spine point, with the same RIGHT-axis
 * reference and -15 to 15 degree range as the other paired checks.
 */
val staticFrontSpine: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "좌우 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_FOOT),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_FOOT),
            endPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_FOOT
            ),
            isSymmetric = true
        ),
        minDegAngle = -15F,
        maxDegAngle = 15F
    )
)

/**
 * Takes the angle at LEFT_KNEE between LEFT_ANKLE and LEFT_HIP. With the knee between the two
 * other points, a straight leg gives 180, the middle of the 145 to 215 range, which is 180 plus or
 * minus 35.
 */
val staticFrontLeftLeg: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "하지 정렬 L",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.LEFT_ANKLE),
            centerPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
            endPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
            isSymmetric = false
        ),
        minDegAngle = 145F,
        maxDegAngle = 215F
    )
)

/**
 * Right-side counterpart of staticFrontLeftLeg, but with the point order reversed: hip first and
 * ankle last. The range is symmetric about 180, so a reading 20 degrees either side of straight,
 * 160 or 200, passes.
 */
val staticFrontRightLeg: AngleRangeValidateModel = AngleRangeValidateModel(
    name = "하지 정렬 R",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    angleModel = AngleModel(
        angle = TransformableAngle(
            startPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
            centerPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
            endPoint = NormalBodyPoint(BodyPart.RIGHT_ANKLE),
            isSymmetric = false
        ),
        minDegAngle = 145F,
        maxDegAngle = 215F
    )
)

/**
 * This order is the order in which frontAvg and frontMid wrap the checks. Both map over this list
 * when they are initialized.
 */
val frontTargetAngles: List<AngleRangeValidateModel> = listOf(
    staticFrontShoulder,
    staticFrontHip,
    staticFrontKnee,
    staticFrontAnkle,
    staticFrontSpine,
    staticFrontLeftLeg,
    staticFrontRightLeg
)

/**
 * Wraps each check with SamplingType.AVG. Unlike the neck tests, the empty angleCond attaches no
 * posture precondition to this section.
 */
val frontAvg: StaticTestInputDTO = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.FRONT,
        readySection = frontReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = frontTargetAngles.map { arm -> StaticTargetAngle(SamplingType.AVG, arm) }
    ),
    guideImage = R.drawable.static_front,
    loadingGuideImage = R.drawable.loading_static_front,
    name = "정면 촬영"
)

/**
 * Matches frontAvg except for SamplingType.MID and the display name. Both wrap the same seven
 * model instances, so the UUIDs of the checks are identical across the two inputs.
 */
val frontMid: StaticTestInputDTO = StaticTestInputDTO(
    testSection = StaticTestSection(
        direction = StaticDirection.FRONT,
        readySection = frontReadySection,
        angleCond = listOf(),
        measureDuration = 3,
        startAudioFile = "audio_35_measuring",
        targetAngleCond = frontTargetAngles.map { arm -> StaticTargetAngle(SamplingType.MID, arm) }
    ),
    guideImage = R.drawable.static_front,
    loadingGuideImage = R.drawable.loading_static_front,
    name = "정적 정면 중간값 측정"
)
