package com.prisavio.dm_data.data

/**
 * 얼굴을 판단하기 위한 얼굴 문턱 값입니다.
 *
 * @property minPercent 얼굴임을 판단하기 위한 최소 얼굴비율입니다.
 * @property maxPercent 얼굴임을 판단하기 위한 최대 얼굴비율입니다.
 */
data class FaceRegionRange(
    val minPercent: Float = 0.1f,
    val maxPercent: Float = 0.9f
)
