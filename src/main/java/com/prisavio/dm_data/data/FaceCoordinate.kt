package com.prisavio.dm_data.data

import com.prisavio.dm_data.struct.FaceStruct

/**
 * 얼굴의 대표 좌표 값들을 담기 위한 클래스입니다.
 *
 * @property faceStruct 이미지의 얼굴의 대표 좌표를 가지는 FaceStruct 클래스입니다.
 * @property width 이미지의 가로길이입니다.
 * @property height 이미지의 세로길이입니다.
 * @property rotation 이미지 회전입니다.
 * @property check 얼굴을 인식한지입니다
 */
data class FaceCoordinate(
    val faceStruct: FaceStruct? = null,
    val width : Int = 0,
    val height : Int = 0,
    val rotation : Int = 1,
    val check: Boolean = false
)
