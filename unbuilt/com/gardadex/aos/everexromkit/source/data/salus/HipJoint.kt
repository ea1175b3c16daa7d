package com.gardadex.aos.everexromkit.source.data.salus

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.AxisTransformableBodyPoint
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection
import java.util.UUID

/**
 * [벌리기]
 * 시선 : 전면
 */
/** [왼다리 - 고관절 외전] */
val spreadLeftLeg = ROMTestInputDTO(
    ROMTestSection(
        readySection = frontReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            )
        ),
        repeatCount = 10L,
        audioFile = "audio_17_bend_waist_right",
        sectionAngle = AngleRangeValidateModel(
            title = "왼쪽으로 벌린 왼쪽 다리 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    startPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    true
                ),
                min = 0.0f,
                max = 45.0f
            )
        )
    ),
    title = "고관절 왼쪽 벌림",
    guideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT,
    staticGuideImage = null,
    dynamicGuideImage = null
)

/** [오른다리 - 고관절 외전] */
val spreadRightLeg = ROMTestInputDTO(
    ROMTestSection(
        readySection = frontReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            )
        ),
        repeatCount = 10L,
        audioFile = "audio_17_bend_waist_right",
        sectionAngle = AngleRangeValidateModel(
            title = "오른쪽으로 벌린 오른쪽 다리 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    startPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = AxisTransformableBodyPoint(
                        AxisPointType.TOP,
                        AxisBodyPoint(
                            AxisPointType.BOTTOM,
                            BodyPart.RIGHT_HIP
                        )
                    ),
                    true
                ),
                min = 0.0f,
                max = 45.0f
            )
        )
    ),
    title = "고관절 오른쪽 벌림",
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT,
    staticGuideImage = null,
    dynamicGuideImage = null
)

/**
 * [고관절 왼쪽 굽히기]
 * 시선 : 왼쪽측면
 */
val bentLeftHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            ),
        ),
        repeatCount = 10L,
        audioFile = "audio_26_left_hip_raise_left_knee_forward",
        sectionAngle = AngleRangeValidateModel(
            title = "왼쪽 고관절 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    startPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    true
                ),
                min = 0.0f,
                max = 130.0f
            )
        )
    ),
    title = "왼쪽 고관절 굽히기",
    staticGuideImage = R.drawable.hip_flexion_left,
    dynamicGuideImage = R.drawable.loading_hip_flexion_left,
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT
)

/**
 * [고관절 왼쪽 폄]
 * 시선 : 왼쪽 측면
 */
val looseLeftHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            ),
        ),
        repeatCount = 10L,
        audioFile = "audio_28_left_hip_extend_left_leg_backward",
        sectionAngle = AngleRangeValidateModel(
            title = "왼쪽 고관절 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    startPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    true
                ),
                min = 0.0f,
                max = 50.0f
            )
        )

    ),
    title = "왼쪽 고관절 펴기",
    staticGuideImage = R.drawable.hip_extension_left,
    dynamicGuideImage = R.drawable.loading_hip_extension_left
)

/**
 * [고관절 오른쪽 굽히기]
 * 시선 : 오른쪽 측면
 */
val bentRightHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            ),
        ),
        repeatCount = 10L,
        audioFile = "audio_25_right_hip_raise_right_knee_forward",
        sectionAngle = AngleRangeValidateModel(
            title = "오른쪽 고관절 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.RIGHT_HIP),
                    startPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    true
                ),
                min = 0.0f,
                max = 130.0f
            )
        )
    ),
    title = "오른쪽 고관절 굽히기",
    staticGuideImage = R.drawable.hip_flexion_right,
    dynamicGuideImage = R.drawable.loading_hip_flexion_right,
    guideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT
)

/**
 * [고관절 오른쪽 폄]
 * 시선 : 오른쪽 측면
 */
val looseRightHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        failAlertSet = mutableListOf(
            AngleRangeValidateModel(
                title = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angle = AngleModel(
                    TransformableAngle(
                        point = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        startPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    min = -10.0f,
                    max = 10.0f
                ),
                audioFile = "audio_23_stand_upright",
                0
            ),
        ),
        repeatCount = 10L,
        audioFile = "audio_27_right_hip_extend_right_leg_backward",
        sectionAngle = AngleRangeValidateModel(
            title = "오른쪽 고관절 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angle = AngleModel(
                TransformableAngle(
                    point = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    startPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.RIGHT_HIP),
                    true
                ),
                min = 0.0f,
                max = 50.0f
            )
        )
    ),
    title = "오른쪽 고관절 펴기",
    staticGuideImage = R.drawable.hip_extension_right,
    dynamicGuideImage = R.drawable.loading_hip_extension_right,
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT
)
