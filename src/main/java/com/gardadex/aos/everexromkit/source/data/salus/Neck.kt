/*
 * Defines two ready-made range-of-motion test inputs for tilting the neck sideways, one per side.
 * Each is built from a ROMTestSection that reuses the shared frontReadySection. Each pairs one
 * posture precondition in angleCond, which carries its own wrongAudioFile, with a single
 * targetAngleCond, and sets a measureSecond of 10. The two values are identical except for the
 * target angle's point order, the start audio, the display name and the two drawables.
 */
package com.gardadex.aos.everexromkit.source.data.salus

import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.AxisTransformableBodyPoint
import com.gardadex.aos.core.entity.point.CenterBodyPoint
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import java.util.UUID

/**
 * The precondition takes the angle at END_SPINE between LOWER_END_NECK and a point on the TOP axis
 * from END_SPINE, and accepts -10 to 10 degrees, so the trunk must stay close to that axis. The
 * target angle has its vertex at the centre of CENTER_NECK and LOWER_END_NECK and runs from HEAD
 * to a TOP-axis point off that same centre, accepting 0 to 50 degrees. Both UUIDs are drawn once,
 * when this top-level value is initialized, so they differ between process runs. Of the three
 * unnamed flags, only the second differs, false here and true in the target.
 */
val bentNeckToLeft: ROMTestInputDTO = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = frontReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                failType = FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    angle = TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        isSymmetric = true
                    ),
                    minDegAngle = -10F,
                    maxDegAngle = 10F
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            )
        ),
        targetAngleCond = AngleRangeValidateModel(
            name = "목 기울기 각도",
            failType = FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                angle = TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.HEAD),
                    centerPoint = CenterBodyPoint(BodyPart.CENTER_NECK, BodyPart.LOWER_END_NECK),
                    endPoint = AxisTransformableBodyPoint(
                        axisPointType = AxisPointType.TOP,
                        point = CenterBodyPoint(BodyPart.CENTER_NECK, BodyPart.LOWER_END_NECK)
                    ),
                    isSymmetric = true
                ),
                minDegAngle = 0F,
                maxDegAngle = 50F
            )
        ),
        measureSecond = 10,
        startAudioFile = "audio_30_rotate_head_to_left"
    ),
    name = "목 왼쪽으로 굽히기",
    guideImage = R.drawable.neck_flexion_left,
    loadingGuideImage = R.drawable.loading_neck_flexion_left
)

/**
 * The precondition and the 0 to 50 degree range are the same as in bentNeckToLeft; only the target
 * angle's start and end points are swapped, putting the TOP-axis point first and HEAD last.
 * Because angleCond is a mutableListOf held by a top-level value, anything added to or removed
 * from it through this object stays for every later reader.
 */
val bentNeckToRight: ROMTestInputDTO = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = frontReadySection,
        angleCond = mutableListOf(
            AngleRangeValidateModel(
                name = "허리 정자세",
                failType = FailType.FORGIVABLE,
                false,
                false,
                false,
                UUID.randomUUID(),
                angleModel = AngleModel(
                    angle = TransformableAngle(
                        startPoint = NormalBodyPoint(BodyPart.LOWER_END_NECK),
                        centerPoint = NormalBodyPoint(BodyPart.END_SPINE),
                        endPoint = AxisBodyPoint(AxisPointType.TOP, BodyPart.END_SPINE),
                        isSymmetric = true
                    ),
                    minDegAngle = -10F,
                    maxDegAngle = 10F
                ),
                wrongAudioFile = "audio_23_stand_upright",
                0
            )
        ),
        targetAngleCond = AngleRangeValidateModel(
            name = "목 기울기 각도",
            failType = FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            angleModel = AngleModel(
                angle = TransformableAngle(
                    startPoint = AxisTransformableBodyPoint(
                        axisPointType = AxisPointType.TOP,
                        point = CenterBodyPoint(BodyPart.CENTER_NECK, BodyPart.LOWER_END_NECK)
                    ),
                    centerPoint = CenterBodyPoint(BodyPart.CENTER_NECK, BodyPart.LOWER_END_NECK),
                    endPoint = NormalBodyPoint(BodyPart.HEAD),
                    isSymmetric = true
                ),
                minDegAngle = 0F,
                maxDegAngle = 50F
            )
        ),
        measureSecond = 10,
        startAudioFile = "audio_29_rotate_head_to_right"
    ),
    name = "목 오른쪽으로 굽히기",
    guideImage = R.drawable.neck_flexion_right,
    loadingGuideImage = R.drawable.loading_neck_flexion_right
)
