package com.prisavio.dm_data.data

/**
 * 이미지 기준 얼굴이 중앙일 때의 범위를 결정하는 클래스입니다.
 *
 * @property coordinateX 이미지의 가로 길이 중 얼굴이 가로 중앙일 때의 좌표값입니다.
 * @property coordinateY 이미지의 세로 길이 중 얼굴이 세로 중앙일 때의 좌표값입니다.
 * @property offsetX 이미지의 가로 길이 중 얼굴이 가로 중앙인 조건을 결정하는 값입니다.
 * @property offsetY 이미지의 세로 길이 중 얼굴이 세로 중앙인 조건을 결정하는 값입니다.
 */
data class FaceCenterRange(
    val coordinateX: Float = 0.5f,
    val coordinateY: Float = 0.5f,
    val offsetX: Float = 0.45f,
    val offsetY: Float = 0.45f
)
