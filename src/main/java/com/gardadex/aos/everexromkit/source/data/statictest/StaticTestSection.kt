/*
 * Describes one static test step and renders its angle checks against a body pose. The step is
 * built from a direction, a ready section, general angle conditions, a measure time, an optional
 * start audio file, target angle conditions and a record type. The measure time is read through
 * the derived duration property. renderAngleModel runs the same angle-and-range check over both
 * condition lists. It returns the two sets of results separately in one
 * MultiTargetAngleRenderResult. Being Parcelable, the whole step can travel inside Android bundles
 * and intents.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.section.ReadySection
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.common.AngleRecordType
import kotlinx.parcelize.Parcelize
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Parcelize
data class StaticTestSection(
    val direction: StaticDirection,
    val readySection: ReadySection,
    val angleCond: List<AngleRangeValidateModel>,
    val measureDuration: Long,
    val startAudioFile: String? = null,
    val targetAngleCond: List<StaticTargetAngle>,
    val targetRecordType: AngleRecordType = AngleRecordType.MAX
):Parcelable{

    // measureDuration is given in seconds
    val duration: Duration
        get() = measureDuration.toDuration(DurationUnit.SECONDS)

    /**
     * Pure per-call computation: nothing is stored, so each new body pose or frame size needs a
     * fresh call.
     */
    fun renderAngleModel(
        body: BodyGroup,
        size: SizeF,
        tiltedRadAngle: Float,
    ): MultiTargetAngleRenderResult{
        // One AngleRenderInfo per angle condition, in list order; an empty angleCond gives an
        // empty renderInfo.
        val angleTargetModel:List<AngleRenderInfo> = angleCond.map {
            val angle = it.angleModel.angle.calculateCCWAngleInDegree(body = body, size = size, tiltedRadAngle = tiltedRadAngle)
            // The measured angle is valid only when it falls inside the condition's degAngleRange.
            val success = it.angleModel.degAngleRange.contains(angle)

            // tiltedAngleInDegree is the same for every entry; for example, a tiltedRadAngle of
            // 0.5236 gives about 30.
            AngleRenderInfo(
                startPoint = it.angleModel.angle.startPoint,
                centerPoint = it.angleModel.angle.centerPoint,
                endPoint = it.angleModel.angle.endPoint,
                ccwAngleInDegree = angle,
                // radians to degrees
                tiltedAngleInDegree = 180 * tiltedRadAngle / Math.PI.toFloat(),
                failType = it.failType,
                validity = success,
                skipRender = it.skipRender,
                record = it.record,
                isSymmetric = it.angleModel.angle.isSymmetric,
                uuid = it.uuid,
                name = it.name
            )
        }

        // The target conditions wrap their validate model in model, so the identical conversion is
        // reached through it.model.
        val targetAngle: List<AngleRenderInfo> = targetAngleCond.map {
            val angle = it.model.angleModel.angle.calculateCCWAngleInDegree(body = body, size = size, tiltedRadAngle = tiltedRadAngle)
            val success = it.model.angleModel.degAngleRange.contains(angle)

            AngleRenderInfo(
                startPoint = it.model.angleModel.angle.startPoint,
                centerPoint = it.model.angleModel.angle.centerPoint,
                endPoint = it.model.angleModel.angle.endPoint,
                ccwAngleInDegree = angle,
                tiltedAngleInDegree = 180 * tiltedRadAngle / Math.PI.toFloat(),
                failType = it.model.failType,
                validity = success,
                skipRender = it.model.skipRender,
                record = it.model.record,
                isSymmetric = it.model.angleModel.angle.isSymmetric,
                uuid = it.model.uuid,
                name = it.model.name
            )
        }

        // Keeps the general and the target results in separate lists.
        return MultiTargetAngleRenderResult(
            renderInfo = angleTargetModel,
            targetAngleRenderInfo = targetAngle
        )
    }
}
