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
 * Shoulder tilt is the RIGHT_SHOULDER to LEFT_SHOULDER line measured against a RIGHT axis anchored
 * at LEFT_SHOULDER, accepted within -15..15. The hip, knee, ankle and spine values below follow
 * the same pattern with other point pairs and the same band, so widening one band does not widen
 * the others.
 */
val staticFrontShoulder: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "어깨 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_SHOULDER),
            point2 = NormalBodyPoint(BodyPart.LEFT_SHOULDER),
            returnPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_SHOULDER
            ),
            needToFixSourceAngle = true
        ),
        minTargetAngle = -15F,
        maxTargetAngle = 15F
    )
)

val staticFrontHip: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "골반 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_HIP),
            point2 = NormalBodyPoint(BodyPart.LEFT_HIP),
            returnPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_HIP
            ),
            needToFixSourceAngle = true
        ),
        minTargetAngle = -15F,
        maxTargetAngle = 15F
    )
)

val staticFrontKnee: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "무릎 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_ANKLE),
            point2 = NormalBodyPoint(BodyPart.LEFT_ANKLE),
            returnPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_ANKLE
            ),
            needToFixSourceAngle = true
        ),
        minTargetAngle = -15F,
        maxTargetAngle = 15F
    )
)

val staticFrontAnkle: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "발목 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_ANKLE),
            point2 = NormalBodyPoint(BodyPart.LEFT_ANKLE),
            returnPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_ANKLE
            ),
            needToFixSourceAngle = true
        ),
        minTargetAngle = -15F,
        maxTargetAngle = 15F
    )
)

val staticFrontSpine: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "좌우 기울기",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_FOOT),
            point2 = NormalBodyPoint(BodyPart.LEFT_FOOT),
            returnPoint = AxisBodyPoint(
                axisPointType = AxisPointType.RIGHT,
                bodyPart = BodyPart.LEFT_FOOT
            ),
            needToFixSourceAngle = true
        ),
        minTargetAngle = -15F,
        maxTargetAngle = 15F
    )
)

/**
 * Leg alignment is a joint angle at the knee with needToFixSourceAngle off. Its band of 145..215
 * is 180 ± 35, so a straight leg reads near 180. The left leg lists its points ankle to hip, while
 * staticFrontRightLeg lists them hip to ankle. Because the band is symmetric about 180, readings
 * of 180 - x and 180 + x fall in or out together.
 */
val staticFrontLeftLeg: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "하지 정렬 L",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.LEFT_ANKLE),
            point2 = NormalBodyPoint(BodyPart.LEFT_KNEE),
            returnPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
            needToFixSourceAngle = false
        ),
        minTargetAngle = 145F,
        maxTargetAngle = 215F
    )
)

val staticFrontRightLeg: AngleRangeValidateModel = AngleRangeValidateModel(
    description = "하지 정렬 R",
    failType = FailType.FORGIVABLE,
    false,
    true,
    false,
    UUID.randomUUID(),
    keypoint = AngleModel(
        angle = TransformableAngle(
            point1 = NormalBodyPoint(BodyPart.RIGHT_HIP),
            point2 = NormalBodyPoint(BodyPart.RIGHT_KNEE),
            returnPoint = NormalBodyPoint(BodyPart.RIGHT_ANKLE),
            needToFixSourceAngle = false
        ),
        minTargetAngle = 145F,
        maxTargetAngle = 215F
    )
)

/**
 * This order is kept by map when frontAvg and frontMid wrap the targets. Both DTOs hold these same
 * model instances, UUIDs included. The AVG and MID tests therefore report under the same ids and
 * share any state the models hold.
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
 * readyTargetAngles is empty, so frontReadySection alone gates the start. Each front target is
 * then sampled with SamplingType.AVG over a duration of 3.
 */
val frontAvg: StaticTestInputDTO = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.FRONT,
        readySection = frontReadySection,
        readyTargetAngles = listOf(),
        duration = 3,
        audioFileName = "audio_35_measuring",
        frontTargetAngles = frontTargetAngles.map { arm -> StaticTargetAngle(SamplingType.AVG, arm) }
    ),
    previewRes = R.drawable.static_front,
    loadingRes = R.drawable.loading_static_front,
    exrTitle = "정면 촬영"
)

/**
 * Identical to frontAvg apart from SamplingType.MID and the title. Keep the two in step when
 * changing duration, audio or drawables.
 */
val frontMid: StaticTestInputDTO = StaticTestInputDTO(
    section = StaticTestSection(
        direction = StaticDirection.FRONT,
        readySection = frontReadySection,
        readyTargetAngles = listOf(),
        duration = 3,
        audioFileName = "audio_35_measuring",
        frontTargetAngles = frontTargetAngles.map { arm -> StaticTargetAngle(SamplingType.MID, arm) }
    ),
    previewRes = R.drawable.static_front,
    loadingRes = R.drawable.loading_static_front,
    exrTitle = "정적 정면 중간값 측정"
)
