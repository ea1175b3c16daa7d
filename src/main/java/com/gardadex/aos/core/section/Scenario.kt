/*
 * Groups the completion conditions of one scenario into angle, fixed-area, sampling-area and
 * dynamic-area lists, with an optional measuring time and a guide message. The three
 * SamplingMandantory calls are passed on to every sampling-area condition. The private render
 * methods turn conditions into view render info, checking each one against the given body and
 * size.
 */
package com.gardadex.aos.core.section

import android.util.SizeF
import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.area.AreaRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.SamplingMandantory
import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel
import com.gardadex.aos.core.validation.area.PointDynamicAreaValidateModel
import com.gardadex.aos.core.validation.area.PointFixedAreaValidateModel
import com.gardadex.aos.core.validation.area.PointSamplingAreaValidateModel
import kotlin.time.Duration

data class Scenario(
    val measureDuration: Duration?,
    val completeAngleCond: List<AngleRangeValidateModel>,
    val completeFixedAreaCond: List<PointFixedAreaValidateModel>,
    val completeSamplingAreaCond: List<PointSamplingAreaValidateModel<*>>,
    val completeDynamicAreaCond: List<PointDynamicAreaValidateModel>,
    val guideMessage: String
) : SamplingMandantory {

    /**
     * 샘플링에 대한 기록들을 모두 초기화하는 함수
     */
    override fun clearSamples() {
        // Passes the call to each sampling-area condition in list order. Angle, fixed and dynamic
        // conditions are left alone, and an empty list makes this do nothing.
        completeSamplingAreaCond.forEach { it.clearSamples() }
    }

    /**
     * 샘플링 완료를 의미하는 함수
     */
    override fun completeSampling() {
        // Uses the same fan-out as clearSamples: each sampling-area condition is told to complete
        // separately.
        completeSamplingAreaCond.forEach { it.completeSampling() }
    }

    /**
     * 샘플링을 시작하기 위해 구현된 함수
     * @param body 신체 키포인트
     */
    override fun sampling(body: BodyGroup) {
        // The same body is handed to every sampling-area condition, so one call feeds all of them.
        completeSamplingAreaCond.forEach { it.sampling(body) }
    }

    /**
     * 시나리오에서 사용된 각도 조건들을 AngleRenderInfo 형태로 바꾸어, 뷰에서 사용할 수 있게끔 하는 함수
     *
     * @see AngleRenderInfo
     */
    private fun renderAngleModel(body: BodyGroup, size: SizeF) =
        completeAngleCond.map {
            // Angle and validity are recomputed from body and size on every call, not cached.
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
        }.toTypedArray()

    /**
     * 시나리오에서 사용된 영역 조건들을 AreaRenderInfo 형태로 바꾸어, 뷰에서 사용할 수 있게끔 하는 함수
     *
     * @see AreaRenderInfo
     */
    private fun renderAreaModel(body: BodyGroup, size: SizeF) =
        (completeDynamicAreaCond + completeFixedAreaCond + completeSamplingAreaCond).map {
            // Conditions are joined with dynamic first, then fixed, then sampling. With 2, 1 and 3
            // of each, indices 0-1 are dynamic, index 2 is fixed and indices 3-5 are sampling.
            // Unlike ReadySection, the area is passed here without a cast.
            AreaRenderInfo(
                it.point.toTypedArray(),
                it.area,
                it.validate(body, size),
                it.failType,
                it.skipRender,
                it.uuid
            )
        }.toTypedArray()

}
