/*
 * Keeps every angle sample in a list and returns the median of a sorted copy, or null if nothing
 * was added.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * 자세 각도를 받아오는 시간 동안 중앙값 형태로 기록하는 DTO
 */
internal data class MidAngleRecordDTO(
    override val name: String
) : AngleCalcSamplingRequired {

    var numOfSample: Int = 0
    var samples: MutableList<Float> = mutableListOf()

    override fun add(sample: Float) {
        samples.add(sample)
        ++numOfSample
    }

    override fun calculate(): Float? {
        return if(numOfSample > 0) {
            // With an even count the upper middle wins: samples 1, 2, 3, 4 give index 2, so 3.
            samples.sorted()[numOfSample / 2]
        } else {
            null
        }
    }
}
