package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * 정적 자세 캡쳐 시, 값을 평균값으로 뽑을지, 중간값으로 뽑을지에 대한 내용
 */
enum class SamplingType {
    /**
     * Parcelled by name, so renaming a constant makes valueOf fail on read.
     */
    AVG,
    MID
}
