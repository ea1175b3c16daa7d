/*
 * Holds the three score shapes a health check can produce, each with a status string and a final
 * score. The SerializedName keys are what gets stored and read back as JSON, so renaming them
 * changes saved data.
 */
package com.galmeto.edge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
sealed class ScoreData {
    /**
     * Its subScore key is what the converter looks for to pick this type when reading stored JSON.
     */
    @Keep
    data class M3Score(
        @SerializedName("status") val status: String,
        @SerializedName("finalScore") val finalScore: Int,
        @SerializedName("severity") val severity: String,
        @SerializedName("subScore") val subScore: List<M3Evaluation.M3SubScore>,
        @SerializedName("questionResponses") val questionResponse: List<M3Evaluation.QuestionResponse>,
        @SerializedName("isSuicidalIdeation") val isSuicidalIdeation: Boolean,
        @SerializedName("isFunctionalImpairment") val isFunctionalImpairment: Boolean
    ) : ScoreData()

    @Keep
    data class MfScore(
        @SerializedName("status") val status: String,
        @SerializedName("finalScore") val finalScore: Float,
        @SerializedName("voiceFeatures") val voiceFeatures: List<ScoreFeature>
    ) : ScoreData()

    @Keep
    data class RespScore(
        @SerializedName("status") val status: String,
        @SerializedName("finalScore") val finalScore: Float
    ) : ScoreData()
}
