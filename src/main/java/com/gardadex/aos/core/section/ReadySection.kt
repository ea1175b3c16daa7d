/*
 * Describes one ready-pose step as a Parcelable record holding its pose type, measuring time,
 * angle conditions and area conditions. It also turns those conditions into render info for the
 * view. Both render methods check every condition against the body and size passed in on each
 * call, so their results follow that body.
 */
package com.gardadex.aos.core.section

import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.area.AreaRenderInfo
import com.gardadex.aos.core.entity.area.ScalableArea
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyPoseType
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.core.validation.area.PointFixedAreaValidateModel
import kotlinx.parcelize.Parcelize
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 준비 단계 구간
 * 준비 자세 종류(poseType), 측정에 필요한 시간(단위:초, measureSecond), 각도 조건과 영역 조건을 가진다.
 */
@Parcelize
data class ReadySection(
    val poseType: ReadyPoseType,
    val measureSecond: Double,
    val angleConditions: List<AngleRangeValidateModel>,
    val areaConditions: List<PointFixedAreaValidateModel>,
    val sourceFile: String
) : Parcelable {

    /**
     * Computed from measureSecond on every read, so 1.5 gives a 1.5-second Duration. Because it is
     * a body-only property, it is not written to the Parcel.
     */
    val duration: Duration
        get() = measureSecond.toDuration(DurationUnit.SECONDS)

    /**
     * Returns one AngleRenderInfo per angle condition, in the order of angleConditions. An empty
     * list gives an empty array.
     */
    fun renderAngleModel(body: BodyGroup, size: SizeF) =
        angleConditions.map { model ->
            model.let {
                // The measured angle comes from calculateCCWAngleInDegree and validity comes from
                // validate, and both run with the same body and size.
                AngleRenderInfo(
                    it.angleModel.angle.startPoint,
                    it.angleModel.angle.centerPoint,
                    it.angleModel.angle.endPoint,
                    it.angleModel.angle.calculateCCWAngleInDegree(body, size),
                    failType = it.failType,
                    validity = it.validate(body, size),
                    skipRender = it.skipRender,
                    record = it.record,
                    isSymmetric = it.angleModel.angle.isSymmetric,
                    uuid = it.uuid,
                    name = it.name
                )
            }
        }.toTypedArray()

    /**
     * Every area must be a ScalableArea, or the cast throws ClassCastException. The output array
     * keeps the order of areaConditions.
     */
    fun renderAreaModel(body: BodyGroup, size: SizeF) =
        areaConditions.map { model ->
            AreaRenderInfo(
                model.point.toTypedArray(),
                model.area as ScalableArea,
                model.validate(body, size),
                model.failType,
                model.skipRender,
                model.uuid
            )
        }.toTypedArray()

}
