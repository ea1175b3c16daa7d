package com.prisavio.dm_data.data

import com.prisavio.dm_data.utils.ReverseType

/**
 * struct 이미지 데이터
 *
 * @property bytearray 이미지
 * @property width 이미지의 가로
 * @property height 이미지의 세로
 * @property timestamp 이미지 타임
 * @property qualityCheck 얼굴 상태 체크 결과
 * @property bitmapReverseType 거울 상태인지, 그렇지 않은지 판단
 */
data class ImgStruct(
    val bytearray: ByteArray,
    val width: Int,
    val height: Int,
    val timestamp: Long,
    val qualityCheck: Boolean,
    val bitmapReverseType: ReverseType = ReverseType.NONE
) {
    /**
     * ByteArray compares by identity, so contents are compared here instead. bitmapReverseType is
     * not compared: images differing only in it are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImgStruct

        if (!bytearray.contentEquals(other.bytearray)) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (timestamp != other.timestamp) return false
        if (qualityCheck != other.qualityCheck) return false

        return true
    }

    /**
     * Uses the same fields as equals, with contentHashCode matching contentEquals.
     */
    override fun hashCode(): Int {
        var result = bytearray.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + qualityCheck.hashCode()
        return result
    }

}
