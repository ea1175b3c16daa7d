/*
 * Parcelable float score; value truncates toward zero, 74.9 giving 74.
 */
package com.galmeto.edge.ml.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class Score(val rawValue: Float) : Parcelable {

    val value: Int
        get() = rawValue.toInt()
}
