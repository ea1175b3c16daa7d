package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * 각 Sequence 별로 다른 계산 방법을 적용하기 위한 메소드 정의
 * Target Angle Information 생성 시 기록 방식에 따라 이 Interface 를 구현하도록 한다.
 */
sealed interface AngleCalcSamplingRequired {
    /**
     * 각도 추가
     */
    fun add(sample: Float)

    /**
     * 기록된 샘플로 각도 계산, 샘플이 없으면 null
     */
    fun calculate(): Float?

    val name: String
}
