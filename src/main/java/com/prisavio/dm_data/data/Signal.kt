package com.prisavio.dm_data.data

/**
 * struct 심박 데이터
 *
 * @property signal 데이터
 * @property time 시간
 * @property qualityCheck 얼굴 상태 체크 결과
 */
data class Signal (
    val signal : Float = 0f,
    val time : Long = 0L,
    val qualityCheck : Boolean = false
)
