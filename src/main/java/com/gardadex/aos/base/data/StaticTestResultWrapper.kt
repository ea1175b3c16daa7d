/*
 * Holds one static test result as a Parcelable value, with angles keyed by string and each
 * possibly null.
 */
package com.gardadex.aos.base.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StaticTestResultWrapper(
    override val name: String,
    val angleInDegree: Map<String, Float?>
): Parcelable, ResultWrapper
