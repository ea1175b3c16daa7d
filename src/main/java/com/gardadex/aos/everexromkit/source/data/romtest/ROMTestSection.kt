/*
 * Describes one range-of-motion test step: an optional ready section to pass first, the angle
 * conditions to watch, the target angle to measure and how long to measure. It is Parcelable, so
 * it can be passed between Android components, and it takes its id from the target condition.
 * renderAngleModel turns the current body pose into render data for both the watched angles and
 * the target angle.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.section.ReadySection
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.everexromkit.common.AngleRecordType
import com.gardadex.aos.everexromkit.common.Identifiable
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.parcelize.Parcelize

@Parcelize
data class ROMTestSection(
    /**
     * ready section which should be done before measure
     */
    var readySection: ReadySection?,
    /**
     * list of angleCond which should be focused
     */
    var angleCond: List<AngleRangeValidateModel>,
    /**
     * measure seconds.
     */
    var measureSecond: Long,
    /**
     * the sound resource file when measure starts.
     */
    var startAudioFile: String?,
    /**
     * the targeting measure angle
     */
    var targetAngleCond: AngleRangeValidateModel,
    /**
     * target angle condition record type
     */
    var targetRecordType: AngleRecordType = AngleRecordType.MAX
) : Parcelable, Identifiable {

    /**
     * Identity follows the target condition, so two sections with the same target share an id, and
     * replacing targetAngleCond changes the id.
     */
    override val id: UUID get() = targetAngleCond.id

    /**
     * Recomputed on each read from measureSecond, e.g. 30 gives a 30-second Duration.
     */
    val duration: Duration get() = measureSecond.toDuration(DurationUnit.SECONDS)

    /**
     * Builds a fresh result on each call with nothing cached, so it always reflects the given
     * body, frame size and tilt.
     */
    fun renderAngleModel(
        body: BodyGroup,
        size: SizeF,
        tiltedRadAngle: Float
    ): AngleRenderResult {
        // Watched angles keep their order from angleCond, and their validity comes from each
        // condition's own validate, which is not passed the tilt.
        return AngleRenderResult(angleCond.map {
            val angleInDeg = it.angleModel.angle.calculateCCWAngleInDegree(
                body,
                size,
                tiltedRadAngle = tiltedRadAngle
            )
            AngleRenderInfo(
                startPoint = it.angleModel.angle.startPoint,
                centerPoint = it.angleModel.angle.centerPoint,
                endPoint = it.angleModel.angle.endPoint,
                ccwAngleInDegree = angleInDeg,
                failType = it.failType,
                validity = it.validate(body, size),
                skipRender = it.skipRender,
                record = it.record,
                isSymmetric = it.angleModel.angle.isSymmetric,
                uuid = it.uuid,
                name = it.name
            )
        }, targetAngleCond.let {
            val angleInDeg = it.angleModel.angle.calculateCCWAngleInDegree(
                body,
                size,
                tiltedRadAngle = tiltedRadAngle
            )
            // The target differs in two ways: it also carries the tilt converted to degrees (for
            // example π/2 rad gives 90), and it is valid only when the tilt-adjusted angle lies in
            // degAngleRange.
            AngleRenderInfo(
                startPoint = it.angleModel.angle.startPoint,
                centerPoint = it.angleModel.angle.centerPoint,
                endPoint = it.angleModel.angle.endPoint,
                ccwAngleInDegree = angleInDeg,
                tiltedAngleInDegree = (180 * tiltedRadAngle / Math.PI).toFloat(),
                failType = it.failType,
                validity = it.angleModel.degAngleRange.contains(angleInDeg),
                skipRender = it.skipRender,
                record = it.record,
                isSymmetric = it.angleModel.angle.isSymmetric,
                uuid = it.uuid,
                name = it.name
            )
        })
    }
}
