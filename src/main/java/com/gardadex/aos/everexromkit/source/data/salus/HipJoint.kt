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
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            )
        ),
        measureSecond = 10L,
        startAudioFile = "audio_17_bend_waist_right",
        targetAngleCond = AngleRangeValidateModel(
            name = "왼쪽으로 벌린 왼쪽 다리 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    centerPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 45.0f
            )
        )
    ),
    name = "고관절 왼쪽 벌림",
    guideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT,
    guideImage = null,
    loadingGuideImage = null
)

/** [오른다리 - 고관절 외전] */
val spreadRightLeg = ROMTestInputDTO(
    ROMTestSection(
        readySection = frontReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            )
        ),
        measureSecond = 10L,
        startAudioFile = "audio_17_bend_waist_right",
        targetAngleCond = AngleRangeValidateModel(
            name = "오른쪽으로 벌린 오른쪽 다리 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    centerPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = AxisTransformableBodyPoint(
                        AxisPointType.TOP,
                        AxisBodyPoint(
                            AxisPointType.BOTTOM,
                            BodyPart.RIGHT_HIP
                        )
                    ),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 45.0f
            )
        )
    ),
    name = "고관절 오른쪽 벌림",
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT,
    guideImage = null,
    loadingGuideImage = null
)

/**
 * [고관절 왼쪽 굽히기]
 * 시선 : 왼쪽측면
 */
val bentLeftHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            ),
        ),
        measureSecond = 10L,
        startAudioFile = "audio_26_left_hip_raise_left_knee_forward",
        targetAngleCond = AngleRangeValidateModel(
            name = "왼쪽 고관절 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    centerPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 130.0f
            )
        )
    ),
    name = "왼쪽 고관절 굽히기",
    guideImage = R.drawable.hip_flexion_left,
    loadingGuideImage = R.drawable.loading_hip_flexion_left,
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT
)

/**
 * [고관절 왼쪽 폄]
 * 시선 : 왼쪽 측면
 */
val looseLeftHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            ),
        ),
        measureSecond = 10L,
        startAudioFile = "audio_28_left_hip_extend_left_leg_backward",
        targetAngleCond = AngleRangeValidateModel(
            name = "왼쪽 고관절 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.LEFT_HIP),
                    centerPoint = NormalBodyPoint(BodyPart.LEFT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.LEFT_KNEE),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 50.0f
            )
        )

    ),
    name = "왼쪽 고관절 펴기",
    guideImage = R.drawable.hip_extension_left,
    loadingGuideImage = R.drawable.loading_hip_extension_left
)

/**
 * [고관절 오른쪽 굽히기]
 * 시선 : 오른쪽 측면
 */
val bentRightHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            ),
        ),
        measureSecond = 10L,
        startAudioFile = "audio_25_right_hip_raise_right_knee_forward",
        targetAngleCond = AngleRangeValidateModel(
            name = "오른쪽 고관절 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.RIGHT_HIP),
                    centerPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 130.0f
            )
        )
    ),
    name = "오른쪽 고관절 굽히기",
    guideImage = R.drawable.hip_flexion_right,
    loadingGuideImage = R.drawable.loading_hip_flexion_right,
    guideImageAlignment = GuideImageAlignment.BOTTOM_RIGHT
)

/**
 * [고관절 오른쪽 폄]
 * 시선 : 오른쪽 측면
 */
val looseRightHip = ROMTestInputDTO(
    ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        true
                    ),
                    minDegAngle = -10.0f,
                    maxDegAngle = 10.0f
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            ),
        ),
        measureSecond = 10L,
        startAudioFile = "audio_27_right_hip_extend_right_leg_backward",
        targetAngleCond = AngleRangeValidateModel(
            name = "오른쪽 고관절 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    centerPoint = NormalBodyPoint(BodyPart.RIGHT_HIP),
                    endPoint = AxisBodyPoint(AxisPointType.BOTTOM, BodyPart.RIGHT_HIP),
                    true
                ),
                minDegAngle = 0.0f,
                maxDegAngle = 50.0f
            )
        )
    ),
    name = "오른쪽 고관절 펴기",
    guideImage = R.drawable.hip_extension_right,
    loadingGuideImage = R.drawable.loading_hip_extension_right,
    guideImageAlignment = GuideImageAlignment.BOTTOM_LEFT
)
