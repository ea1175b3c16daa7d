/*
 * Pairs a transformable angle with its allowed minimum and maximum in degrees, and is Parcelable
 * so it can pass between Android components.
 */
package com.gardadex.aos.core.entity.angle

import android.os.Parcelable
import android.util.Range
import kotlinx.parcelize.Parcelize

@Parcelize
data class AngleModel(
    val angle: TransformableAngle,
    val minDegAngle: Float,
    val maxDegAngle: Float
) : Parcelable {
    /**
     * A new Range is built on every read, and android.util.Range throws if minDegAngle exceeds
     * maxDegAngle.
     */
    val degAngleRange: Range<Float>
        get() = Range(minDegAngle, maxDegAngle)
}
