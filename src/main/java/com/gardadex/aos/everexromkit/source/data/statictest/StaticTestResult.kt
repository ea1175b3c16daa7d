/*
 * Parcelable TestResult holding an id, a name and a map from string keys to nullable Float angle
 * values.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

import android.os.Parcelable
import com.gardadex.aos.everexromkit.source.data.common.TestResult
import kotlinx.parcelize.Parcelize

@Parcelize
data class StaticTestResult(
    val id: String,
    val name: String,
    val angleDegree: Map<String, Float?>,
):Parcelable, TestResult
