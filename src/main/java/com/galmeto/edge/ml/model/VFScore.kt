/*
 * One feature's clamped value, identified by its CSV code and name.
 */
package com.galmeto.edge.ml.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class VFScore(val code: String, val name: String, private val rawScore: Float) : Score(rawScore), Parcelable
