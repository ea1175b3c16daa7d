/*
 * Holds one range-of-motion result as a Parcelable value; the angle may be null, and valueType
 * records whether it is a minimum or a maximum.
 */
package com.gardadex.aos.base.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ROMTestResultWrapper(
    override val name: String,
    val angleInDegree: Float?,
    val valueType: ResultType
): Parcelable, ResultWrapper {

    enum class ResultType {
        MIN, MAX
    }
}
