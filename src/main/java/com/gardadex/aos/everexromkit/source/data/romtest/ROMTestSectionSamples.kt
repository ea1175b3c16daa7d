/*
 * Defines three prepared ready sections used before a measurement: one facing the device and one
 * for each side, each lasting 7.0 seconds. None of the sections checks any angle; each checks only
 * whether foot points lie inside a fixed, normalised area. Each section picks its audio prompt
 * through the soundFile extension on ReadyPoseType. The sections are top-level values holding
 * mutable lists, so any change to their conditions is seen by every user.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import android.graphics.PointF
import android.util.SizeF
import com.gardadex.aos.core.entity.area.FixedArea
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.ready.ReadyPoseAreaType
import com.gardadex.aos.core.ready.ReadyPoseType
import com.gardadex.aos.core.section.ReadySection
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.core.validation.area.AreaValidateType
import com.gardadex.aos.core.validation.area.PointFixedAreaValidateModel
import com.gardadex.aos.core.validation.area.PointTolerability

/**
 * The front pose uses two areas of equal size placed symmetrically about x = 0.5 (centres at 0.4
 * and 0.6), one per foot, and all three points of a foot must pass. Each area's uuid comes from
 * ReadyPoseAreaType.
 */
val frontReadySection = ReadySection(
    poseType = ReadyPoseType.FRONT,
    measureSecond = 7.0,
    angleConditions = mutableListOf<AngleRangeValidateModel>(),
    areaConditions = mutableListOf(
        PointFixedAreaValidateModel(
            area = FixedArea(
                normalizedCenter = PointF(0.4f, 0.94f),
                normalizedSize = SizeF(0.2f, 0.12f)
            ),
            point = mutableListOf<TransformableBodyPoint>(
                NormalBodyPoint(BodyPart.LEFT_HEEL),
                NormalBodyPoint(BodyPart.LEFT_FOOT),
                NormalBodyPoint(BodyPart.LEFT_ANKLE)
            ),
            relation = AreaValidateType.INSIDE,
            tolerability = PointTolerability.AllPointsShouldValid,
            false,
            false,
            false,
            name = "Left Foot Area Condition",
            failType = FailType.FORGIVABLE,
            uuid = ReadyPoseAreaType.FRONT_LEFT.uuid
        ),

        PointFixedAreaValidateModel(
            area = FixedArea(
                normalizedCenter = PointF(0.6f, 0.94f),
                normalizedSize = SizeF(0.2f, 0.12f)
            ),
            point = mutableListOf<TransformableBodyPoint>(
                NormalBodyPoint(BodyPart.RIGHT_HEEL),
                NormalBodyPoint(BodyPart.RIGHT_FOOT),
                NormalBodyPoint(BodyPart.RIGHT_ANKLE)
            ),
            relation = AreaValidateType.INSIDE,
            tolerability = PointTolerability.AllPointsShouldValid,
            false,
            false,
            false,
            name = "Right Foot Area Condition",
            failType = FailType.FORGIVABLE,
            uuid = ReadyPoseAreaType.FRONT_RIGHT.uuid
        )
    ),
    sourceFile = ReadyPoseType.FRONT.soundFile
)

/**
 * The side pose uses one wide area centred horizontally (width 0.48, centre 0.5) and sets
 * MinimumOneValidOk, unlike the front pose's AllPointsShouldValid.
 */
val rightBodyFacingDeviceReadySection = ReadySection(
    poseType = ReadyPoseType.RIGHT,
    measureSecond = 7.0,
    angleConditions = mutableListOf<AngleRangeValidateModel>(),
    areaConditions = mutableListOf(
        PointFixedAreaValidateModel(
            area = FixedArea(
                normalizedCenter = PointF(.5f, .945f),
                normalizedSize = SizeF(.48f, .11f)
            ),
            point = mutableListOf<TransformableBodyPoint>(
                NormalBodyPoint(BodyPart.RIGHT_FOOT),
                NormalBodyPoint(BodyPart.RIGHT_HEEL),
                NormalBodyPoint(BodyPart.RIGHT_ANKLE)
            ),
            relation = AreaValidateType.INSIDE,
            tolerability = PointTolerability.MinimumOneValidOk,
            false,
            false,
            false,
            name = "Right Foot Area Condition",
            failType = FailType.FORGIVABLE,
            uuid = ReadyPoseAreaType.RIGHT.uuid
        ),
    ),
    sourceFile = ReadyPoseType.RIGHT.soundFile
)

/**
 * Mirrors the right-side section, using left foot points with the same area and the LEFT pose type
 * and area uuid.
 */
val leftBodyFacingDeviceReadySection = ReadySection(
    poseType = ReadyPoseType.LEFT,
    measureSecond = 7.0,
    angleConditions = mutableListOf<AngleRangeValidateModel>(),
    areaConditions = mutableListOf(
        PointFixedAreaValidateModel(
            area = FixedArea(
                normalizedCenter = PointF(.5f, .945f),
                normalizedSize = SizeF(.48f, .11f)
            ),
            point = mutableListOf<TransformableBodyPoint>(
                NormalBodyPoint(BodyPart.LEFT_FOOT),
                NormalBodyPoint(BodyPart.LEFT_HEEL),
                NormalBodyPoint(BodyPart.LEFT_ANKLE)
            ),
            relation = AreaValidateType.INSIDE,
            tolerability = PointTolerability.MinimumOneValidOk,
            false,
            false,
            false,
            name = "Left Foot Area Condition",
            failType = FailType.FORGIVABLE,
            uuid = ReadyPoseAreaType.LEFT.uuid
        ),
    ),
    sourceFile = ReadyPoseType.LEFT.soundFile
)

/**
 * Maps each pose type to an audio name. As a when expression with no else branch, it must cover
 * every ReadyPoseType value, so a new value needs a branch here.
 */
val ReadyPoseType.soundFile: String
    get() = when (this) {
        ReadyPoseType.FRONT -> "audio_00_front_stand_with_feet_in_square"
        // The side sections read LEFT and RIGHT through their poseType, so each side section plays
        // the name on its own branch.
        ReadyPoseType.LEFT -> "audio_01_right_facing_stand_with_left_foot_in_square"
        ReadyPoseType.RIGHT -> "audio_02_left_facing_stand_with_right_foot_in_square"
        // LANDSCAPE has a name here but no ready section in this file.
        ReadyPoseType.LANDSCAPE -> "plank_pose"
    }
