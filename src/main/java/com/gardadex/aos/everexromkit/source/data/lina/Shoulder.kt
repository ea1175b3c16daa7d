package com.gardadex.aos.everexromkit.source.data.lina

import com.gardadex.aos.core.entity.angle.AngleModel
import com.gardadex.aos.core.entity.angle.TransformableAngle
import com.gardadex.aos.core.entity.point.AxisBodyPoint
import com.gardadex.aos.core.entity.point.AxisPointType
import com.gardadex.aos.core.entity.point.NormalBodyPoint
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.validatable.FailType
import com.gardadex.aos.core.entity.warnable.BodyPart
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.core.section.ReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.frontReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection
import java.util.UUID

/**
 * Shoulder range-of-motion tests: the angle at the shoulder between the arm hanging straight down
 * (the axis point below the shoulder) and the elbow, recorded at its largest over 10 seconds. As in
 * the elbow tests, the left side lists its points in the reverse order of the right, so that each
 * side measures a positive angle. No guide image or start audio exists for these tests.
 */
private fun shoulderTest(
    name: String,
    readySection: ReadySection,
    startPoint: TransformableBodyPoint,
    endPoint: TransformableBodyPoint,
    shoulder: BodyPart,
    maxDegAngle: Float
) = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = readySection,
        angleCond = mutableListOf(),
        measureSecond = 10,
        startAudioFile = null,
        targetAngleCond = AngleRangeValidateModel(
            "$name 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                angle = TransformableAngle(
                    startPoint = startPoint,
                    centerPoint = NormalBodyPoint(shoulder),
                    endPoint = endPoint,
                    true
                ),
                minDegAngle = 0f,
                maxDegAngle = maxDegAngle,
            )
        )
    ),
    name = name
)

private fun below(part: BodyPart) = AxisBodyPoint(AxisPointType.BOTTOM, part)

/** Left arm raised sideways (abduction), facing the device. */
val leftArmSpread = shoulderTest("왼팔 옆으로 벌리기", frontReadySection,
    below(BodyPart.LEFT_SHOULDER), NormalBodyPoint(BodyPart.LEFT_ELBOW), BodyPart.LEFT_SHOULDER, 180f)

/** Right arm raised sideways (abduction), facing the device. */
val rightArmSpread = shoulderTest("오른팔 옆으로 벌리기", frontReadySection,
    NormalBodyPoint(BodyPart.RIGHT_ELBOW), below(BodyPart.RIGHT_SHOULDER), BodyPart.RIGHT_SHOULDER, 180f)

/** Right arm raised forward (flexion), right side towards the device. */
val rightArmBent = shoulderTest("오른팔 앞으로 올리기", rightBodyFacingDeviceReadySection,
    below(BodyPart.RIGHT_SHOULDER), NormalBodyPoint(BodyPart.RIGHT_ELBOW), BodyPart.RIGHT_SHOULDER, 180f)

/** Right arm stretched backward (extension), right side towards the device. */
val rightArmUnfold = shoulderTest("오른팔 뒤로 펴기", rightBodyFacingDeviceReadySection,
    NormalBodyPoint(BodyPart.RIGHT_ELBOW), below(BodyPart.RIGHT_SHOULDER), BodyPart.RIGHT_SHOULDER, 60f)

/** Left arm raised forward (flexion), left side towards the device. */
val leftArmBent = shoulderTest("왼팔 앞으로 올리기", leftBodyFacingDeviceReadySection,
    NormalBodyPoint(BodyPart.LEFT_ELBOW), below(BodyPart.LEFT_SHOULDER), BodyPart.LEFT_SHOULDER, 180f)

/** Left arm stretched backward (extension), left side towards the device. */
val leftArmUnfold = shoulderTest("왼팔 뒤로 펴기", leftBodyFacingDeviceReadySection,
    below(BodyPart.LEFT_SHOULDER), NormalBodyPoint(BodyPart.LEFT_ELBOW), BodyPart.LEFT_SHOULDER, 60f)
