package com.gardadex.aos.everexromkit.source.data.statictest

import com.gardadex.aos.everexromkit.source.data.common.TestCommonAudio

/**
 * 정적 자세 측정 시 입력 정보
 */
internal data class StaticProcessInput(
    /**
     * 정적 측정 정보 (섹션 단위)
     */
    val staticData: List<StaticTestSection>,

    /**
     * 공통 음성 객체
     */
    val commonAudio: TestCommonAudio,

    /**
     * 정적 자세 측정 전 대기 시간
     */
    val standByDuration: Long = 5000L
)
