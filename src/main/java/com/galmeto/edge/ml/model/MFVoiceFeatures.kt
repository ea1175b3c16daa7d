/*
 * Lists the eight scored voice features with their CSV code, display name and clamping bounds. The
 * code must match the CSV's first column exactly, or MFAggregateScore ignores that row.
 */
package com.galmeto.edge.ml.model

enum class MFVoiceFeatures(
    val code: String,
    val nameStr: String,
    val min: Float,
    val max: Float
) {
    SMOOTHNESS(code = "jitter", nameStr = "Smoothness", min = 88f, max = 100f),
    LIVELINESS(code = "pitch_range", nameStr = "Liveliness", min = 0f, max = 0.45f),
    CONTROL(code = "shimmer", nameStr = "Control", min = 78f, max = 93f),
    ENERGY_RANGE(code = "energy_range", nameStr = "Energy Range", min = 3f, max = 12f),
    CLARITY(code = "vowel_space_area", nameStr = "Clarity", min = 0.2f, max = 1.2f),
    CRISPNESS(code = "phonation_duration", nameStr = "Crispness", min = 100f, max = 400f),
    SPEECH_RATE(code = "speech_rate", nameStr = "Speech Rate", min = 25f, max = 220f),
    PAUSE_DURATION(code = "pause_duration", nameStr = "Pause Duration", min = 0.1f, max = 1f)
}
