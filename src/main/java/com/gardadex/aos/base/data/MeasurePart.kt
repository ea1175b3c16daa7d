/*
 * Lists the measured body areas, each with a Korean display label.
 */
package com.gardadex.aos.base.data

enum class MeasurePart(val exerciseName: String) {
    STATIC("정적 자세"),
    SHOULDER("어깨"),
    ELBOW("팔꿈치"),
    SPINE("허리"),
    KNEE("무릎"),
    NECK("목"),
    HIP_JOINT("고관절")
}
