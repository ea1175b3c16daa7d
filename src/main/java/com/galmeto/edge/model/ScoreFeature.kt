/*
 * One named voice-feature value, listed inside an MfScore.
 */
package com.galmeto.edge.model

data class ScoreFeature(
    val name: String,
    val score: Float
)
