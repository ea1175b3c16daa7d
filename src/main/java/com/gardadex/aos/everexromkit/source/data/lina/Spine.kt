/*
 * Defines four trunk range-of-motion test inputs as top-level values built once on first access.
 * The left and right side bends use frontReadySection, and the forward and backward bends use
 * rightBodyFacingDeviceReadySection. Every main model measures an angle whose middle point is
 * END_SPINE and whose other ends are START_SPINE and an AxisBodyPoint of type TOP anchored at
 * END_SPINE. The spine segment is therefore compared against an axis point rather than against a
 * second joint. Only the backward bend puts a model in the section's extra list; the other three
 * pass it empty.
 */
package com.gardadex.aos.everexromkit.source.data.lina

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection

import java.util.UUID

/**
 * Left side bend orders the points START_SPINE, END_SPINE, axis, and accepts 0 to 60.
 * bentBodyToRighttSide keeps the same three points and range but lists them in reverse. In the
 * shown code, that ordering is the only thing that separates the two sides' angle definitions.
 */
val bentBodyToLeftSide: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        frontReadySection,
        mutableListOf(),
        10L,
        "audio_16_bend_waist_left",
        AngleRangeValidateModel(
            "몸통 왼쪽으로 굽히기",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    NormalBodyPoint(BodyPart.START_SPINE),
                    NormalBodyPoint(BodyPart.END_SPINE),
                    AxisBodyPoint(
                        AxisPointType.TOP,
                        BodyPart.END_SPINE
                    ),
                    true
                ),
                0.0f,
                60.0f
            )
        )
    ),
    "허리 왼쪽으로 굽히기",
    guideImage = R.drawable.bending_the_torso_sideways_left,
    loadingGuideImage = R.drawable.loading_bending_the_torso_sideways_left
)

/**
 * Points run axis, END_SPINE, START_SPINE, the reverse of bentBodyToLeftSide, with END_SPINE still
 * the middle point. Apart from that order, only the label, audio key, title and images differ from
 * the left bend.
 */
val bentBodyToRighttSide: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        frontReadySection,
        mutableListOf(),
        10L,
        "audio_17_bend_waist_right",
        AngleRangeValidateModel(
            "몸통 오른쪽으로 굽히기",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    AxisBodyPoint(
                        AxisPointType.TOP,
                        BodyPart.END_SPINE
                    ),
                    NormalBodyPoint(BodyPart.END_SPINE),
                    NormalBodyPoint(BodyPart.START_SPINE),
                    true
                ),
                0.0f,
                60.0f
            )
        )
    ),
    "허리 오른쪽으로 굽히기",
    guideImage = R.drawable.bending_the_torso_sideways_right,
    loadingGuideImage = R.drawable.loading_bending_the_torso_sideways_right
)

/**
 * Forward flexion uses the same point order as the left side bend but widens the range to 0 to 180
 * and uses the side-facing ready section instead of frontReadySection. Its validation label is
 * English text while its screen title is Korean.
 */
val trunkBentFowardFromRight: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        rightBodyFacingDeviceReadySection,
        mutableListOf(),
        10L,
        "audio_14_bend_forward_as_much_as_possible",
        AngleRangeValidateModel(
            "Trunk Forward Flexion",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    NormalBodyPoint(BodyPart.START_SPINE),
                    NormalBodyPoint(BodyPart.END_SPINE),
                    AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                    true
                ),
                0.0f,
                180.0f
            )
        )
    ),
    "허리 앞으로 숙이기",
    guideImage = R.drawable.torso_flexion,
    loadingGuideImage = R.drawable.loading_torso_flexion
)

/**
 * Backward flexion reverses the forward bend's point order and caps the range at 50. Its extra
 * model differs from the main models in several ways. It measures the right hip-knee-ankle angle
 * with the TransformableAngle flag false and accepts 160 to 200, a window of 20 on each side of
 * 180. It carries its own audio key and a trailing 0. Its fourth boolean is false where every main
 * model passes true.
 */
val trunkBentBackwardFromRight: ROMTestInputDTO = ROMTestInputDTO(
    ROMTestSection(
        rightBodyFacingDeviceReadySection,
        // Precondition: the knee must stay straight while bending back
        mutableListOf(
            AngleRangeValidateModel(
                "허리 폄 교정 조건",
                FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                AngleModel(
                    TransformableAngle(
                        NormalBodyPoint(BodyPart.RIGHT_HIP),
                        NormalBodyPoint(BodyPart.RIGHT_KNEE),
                        NormalBodyPoint(BodyPart.RIGHT_ANKLE),
                        false
                    ),
                    160.0f,
                    200.0f
                ),
                "audio_24_straighten_knee",
                0
            )
        ),
        10L,
        "audio_15_bend_back_as_much_as_possible",
        AngleRangeValidateModel(
            "Trunk Backward Flexion",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                TransformableAngle(
                    AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                    NormalBodyPoint(BodyPart.END_SPINE),
                    NormalBodyPoint(BodyPart.START_SPINE),
                    true
                ),
                0.0f,
                50.0f
            )
        )
    ),
    "허리 뒤로 젖히기",
    guideImage = R.drawable.torso_extension,
    loadingGuideImage = R.drawable.loading_torso_extension
)
