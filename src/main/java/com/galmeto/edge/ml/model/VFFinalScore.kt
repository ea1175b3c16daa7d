/*
 * Aggregate score with per-feature scores; Java sees getter getVFScores.
 */
package com.galmeto.edge.ml.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class VFFinalScore(
    val rawScore: Float,
    @get:JvmName("getVFScores")
    val vfScores: List<VFScore>
) : Score(rawScore), Parcelable
