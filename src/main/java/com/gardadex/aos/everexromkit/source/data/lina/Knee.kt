/*
 * Defines four ready-made range-of-motion test inputs, a bend entry and a straighten entry for
 * each knee, as top-level values that are built once when the file is first accessed. Each entry
 * wraps a ROMTestSection with several parts: a side-facing ready section, an empty extra-model
 * list, the value 10L, an audio key, and one AngleRangeValidateModel. That model takes the angle
 * at the knee between the heel and a SymmetricBodyPoint of hip and knee, accepted from 0 to 150. A
 * title, an optional GuideImageAlignment and two drawable ids for the guide and loading screens
 * are then added. For the same knee, the bend and straighten entries share the same angle and
 * range. They differ in text, audio, images and in whether AngleRecordType.MIN is passed.
 */
package com.gardadex.aos.everexromkit.source.data.lina

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.point.SymmetricBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.common.AngleRecordType
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection

import java.util.UUID

/**
 * Right-knee bend lists the heel first, the knee as the middle point and the hip-knee
 * SymmetricBodyPoint last. No AngleRecordType is passed, so the section keeps its constructor
 * default, unlike the two straighten entries. UUID.randomUUID() runs once when this property is
 * initialized, so the id stays fixed for the life of the process but differs on each launch. The
 * empty mutableListOf is a single list instance seen by every reader of this value.
 */
val rightKneeBent: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        rightBodyFacingDeviceReadySection,
        mutableListOf(),
        10L,
        "audio_20_bend_right_knee_as_much_as_possible",
        AngleRangeValidateModel(
            "오른쪽 무릎 굽힘",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    NormalBodyPoint(BodyPart.RIGHT_HEEL),
                    NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    SymmetricBodyPoint(
                        BodyPart.RIGHT_HIP,
                        BodyPart.RIGHT_KNEE
                    ),
                    true
                ),
                0.0f,
                150.0f
            )
        )
    ),
    "오른쪽 무릎 굽히기",
    GuideImageAlignment.BOTTOM_LEFT,
    R.drawable.knee_bend_right,
    R.drawable.loading_knee_bend_right
)

/**
 * Uses the same points, order and 0 to 150 range as rightKneeBent, so passing AngleRecordType.MIN
 * is the only measurement difference between the two right-knee tests. Named arguments skip the
 * alignment parameter, so its default applies here, while rightKneeBent sets BOTTOM_LEFT
 * explicitly.
 */
val rightKneeUnfold: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        rightBodyFacingDeviceReadySection,
        mutableListOf(),
        10L,
        "audio_21_straighten_right_knee_forward",
        AngleRangeValidateModel(
            "오른쪽 무릎 폄",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    NormalBodyPoint(BodyPart.RIGHT_HEEL),
                    NormalBodyPoint(BodyPart.RIGHT_KNEE),
                    SymmetricBodyPoint(
                        BodyPart.RIGHT_HIP,
                        BodyPart.RIGHT_KNEE
                    ),
                    true
                ),
                0.0f,
                150.0f
            )
        ),
        AngleRecordType.MIN
    ),
    "오른쪽 무릎 펴기",
    guideImage = R.drawable.knee_extension_right,
    loadingGuideImage = R.drawable.loading_knee_extension_right
)

/**
 * Left-knee bend reverses the right side's point order: the hip-knee SymmetricBodyPoint comes
 * first and the heel last, with the knee still the middle point. Any change to this order changes
 * what TransformableAngle receives, so it should stay matched with leftKneeUnfold, which uses the
 * identical definition.
 */
val leftKneeBent: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        leftBodyFacingDeviceReadySection,
        mutableListOf(),
        10L,
        "audio_18_bend_left_knee_as_much_as_possible",
        AngleRangeValidateModel(
            "왼쪽 무릎 굽힘",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    SymmetricBodyPoint(
                        BodyPart.LEFT_HIP,
                        BodyPart.LEFT_KNEE
                    ),
                    NormalBodyPoint(BodyPart.LEFT_KNEE),
                    NormalBodyPoint(BodyPart.LEFT_HEEL),
                    true
                ),
                0.0f,
                150.0f
            )
        )
    ),
    "왼쪽 무릎 굽히기",
    guideImage = R.drawable.knee_bend_left,
    loadingGuideImage = R.drawable.loading_knee_bend_left
)

/**
 * Reuses the angle, order and range of leftKneeBent and adds AngleRecordType.MIN. Unlike
 * rightKneeUnfold, it passes GuideImageAlignment.BOTTOM_LEFT positionally, as rightKneeBent does.
 */
val leftKneeUnfold: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        leftBodyFacingDeviceReadySection,
        mutableListOf(),
        10L,
        "audio_19_straighten_left_knee_forward",
        AngleRangeValidateModel(
            "왼쪽 무릎 폄",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    SymmetricBodyPoint(
                        BodyPart.LEFT_HIP,
                        BodyPart.LEFT_KNEE
                    ),
                    NormalBodyPoint(BodyPart.LEFT_KNEE),
                    NormalBodyPoint(BodyPart.LEFT_HEEL),
                    true
                ),
                0.0f,
                150.0f
            )
        ),
        AngleRecordType.MIN
    ),
    "왼쪽 무릎 펴기",
    GuideImageAlignment.BOTTOM_LEFT,
    R.drawable.knee_extension_left,
    R.drawable.loading_knee_extension_left
)
