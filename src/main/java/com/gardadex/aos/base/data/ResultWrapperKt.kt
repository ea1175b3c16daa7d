/*
 * Converts raw range-of-motion and static test results into their Parcelable wrappers by copying
 * the name and angle field by field.
 */
@file:JvmName("ResultWrapperKt")

package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.common.AngleRecordType
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestResult
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestResult

fun ROMTestResult.toWrapper(): ROMTestResultWrapper {
    return ROMTestResultWrapper(
        name = this.name,
        angleInDegree = this.angleDegree,
        valueType = when (this.type) {
            AngleRecordType.MAX -> ROMTestResultWrapper.ResultType.MAX
            AngleRecordType.MIN -> ROMTestResultWrapper.ResultType.MIN
        }
    )
}

/**
 * The static result's angle map is passed through as given.
 */
fun StaticTestResult.toWrapper(): StaticTestResultWrapper {
    return StaticTestResultWrapper(
        name = this.name,
        angleInDegree = this.angleDegree
    )
}
