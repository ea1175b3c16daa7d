/*
 * Defines four fixed range-of-motion test inputs, one each for bending and straightening the right
 * and left elbow. Each test pairs a side-specific ready section with a 10-second measurement and a
 * start audio name. Each also has a target angle condition centred on the elbow, plus drawable
 * guide and loading images. The two tests for a side share the same ready section object. They
 * measure the same three joints and differ in angle range, audio, images and record type. Each
 * UUID.randomUUID() runs once, when its top-level property is initialised, so the ids stay fixed
 * for a process but differ between runs.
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
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.leftBodyFacingDeviceReadySection
import com.gardadex.aos.everexromkit.source.data.romtest.rightBodyFacingDeviceReadySection
import java.util.UUID

/**
 * Right-arm bending test. The angle runs from a point built from the right shoulder and elbow,
 * through the right elbow, to the right wrist, and is accepted between 0 and 160 degrees. No
 * targetRecordType is passed, so ROMTestSection's default applies, unlike the two straightening
 * tests, which request MIN.
 */
val rightElbowBent = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = mutableListOf(),
        measureSecond = 10,
        startAudioFile = "audio_12_bend_right_arm_up",
        targetAngleCond = AngleRangeValidateModel(
            "오른쪽 팔꿈치 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                angle = TransformableAngle(
                    startPoint = SymmetricBodyPoint(BodyPart.RIGHT_SHOULDER, BodyPart.RIGHT_ELBOW),
                    centerPoint = NormalBodyPoint(BodyPart.RIGHT_ELBOW),
                    endPoint = NormalBodyPoint(BodyPart.RIGHT_WRIST),
                    true
                ),
                minDegAngle = 0f,
                maxDegAngle = 160f,
            )
        )
    ),
    name = "오른쪽 팔꿈치 굽히기",
    guideImage = R.drawable.elbow_bending_right,
    loadingGuideImage = R.drawable.loading_elbow_bending_right
)

/**
 * Right-arm straightening test. It uses the same joints as rightElbowBent, with a narrower range
 * of 0 to 150 degrees, and sets targetRecordType to MIN instead of the default. It also reuses
 * rightBodyFacingDeviceReadySection, so any change to that shared object affects both right-arm
 * tests.
 */
val rightElbowUnfold = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = rightBodyFacingDeviceReadySection,
        angleCond = mutableListOf(),
        measureSecond = 10,
        startAudioFile = "audio_13_straighten_right_arm_down",
        targetAngleCond = AngleRangeValidateModel(
            "오른쪽 팔꿈치 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                angle = TransformableAngle(
                    startPoint = SymmetricBodyPoint(BodyPart.RIGHT_SHOULDER, BodyPart.RIGHT_ELBOW),
                    centerPoint = NormalBodyPoint(BodyPart.RIGHT_ELBOW),
                    endPoint = NormalBodyPoint(BodyPart.RIGHT_WRIST),
                    true
                ),
                minDegAngle = 0f,
                maxDegAngle = 150f,
            )
        ),
        targetRecordType = AngleRecordType.MIN
    ),
    name = "오른쪽 팔꿈치 펴기",
    guideImage = R.drawable.elbow_extension_right,
    loadingGuideImage = R.drawable.loading_elbow_extension_right
)

/**
 * Left-arm bending test with the same 0 to 160 degree range as the right one. Its start and end
 * points are swapped: the wrist comes first and the shoulder-elbow point last, so the left and
 * right tests list the same joints in mirrored order. Keep this order in step with the right side
 * when editing.
 */
val leftElbowBent = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = mutableListOf(),
        measureSecond = 10,
        startAudioFile = "audio_10_bend_left_arm_up",
        targetAngleCond = AngleRangeValidateModel(
            "왼쪽 팔꿈치 굽힘 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                angle = TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.LEFT_WRIST),
                    centerPoint = NormalBodyPoint(BodyPart.LEFT_ELBOW),
                    endPoint = SymmetricBodyPoint(BodyPart.LEFT_SHOULDER, BodyPart.LEFT_ELBOW),
                    true
                ),
                minDegAngle = 0f,
                maxDegAngle = 160f,
            )
        )
    ),
    name = "왼쪽 팔꿈치 굽히기",
    guideImage = R.drawable.elbow_bending_left,
    loadingGuideImage = R.drawable.loading_elbow_bending_left
)

/**
 * Left-arm straightening test, mirroring rightElbowUnfold. It uses the same swapped start and end
 * order as leftElbowBent and a range of 0 to 150 degrees. It sets targetRecordType to MIN and
 * shares leftBodyFacingDeviceReadySection with the left bending test.
 */
val leftElbowUnfold = ROMTestInputDTO(
    testSection = ROMTestSection(
        readySection = leftBodyFacingDeviceReadySection,
        angleCond = mutableListOf(),
        measureSecond = 10,
        startAudioFile = "audio_11_straighten_left_arm_down",
        targetAngleCond = AngleRangeValidateModel(
            "왼쪽 팔꿈치 폄 각도",
            FailType.FORGIVABLE,
            false,
            true,
            false,
            UUID.randomUUID(),
            AngleModel(
                angle = TransformableAngle(
                    startPoint = NormalBodyPoint(BodyPart.LEFT_WRIST),
                    centerPoint = NormalBodyPoint(BodyPart.LEFT_ELBOW),
                    endPoint = SymmetricBodyPoint(BodyPart.LEFT_SHOULDER, BodyPart.LEFT_ELBOW),
                    true
                ),
                minDegAngle = 0f,
                maxDegAngle = 150f,
            )
        ),
        targetRecordType = AngleRecordType.MIN
    ),
    name = "왼쪽 팔꿈치 펴기",
    guideImage = R.drawable.elbow_extension_left,
    loadingGuideImage = R.drawable.loading_elbow_extension_left
)
