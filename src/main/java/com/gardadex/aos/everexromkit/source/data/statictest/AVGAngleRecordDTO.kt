/*
 * Collects angle samples as a running sum and count; calculate returns their mean, or null if add
 * was never called.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * 자세 각도를 받아오는 시간 동안 평균값 형태로 기록하는 DTO
 */
internal data class AVGAngleRecordDTO(
    override val name: String
) : AngleCalcSamplingRequired {

    var numOfSample: Int = 0
    var sumOfAngleSample: Float = 0.0f

    override fun add(sample: Float) {
        sumOfAngleSample += sample
        ++numOfSample
    }

    override fun calculate(): Float? {
        return if(numOfSample > 0) {
            // Float division, so samples 10, 20 and 25 give 55 / 3 ≈ 18.33.
            sumOfAngleSample / numOfSample
        } else {
            null
        }
    }
}
