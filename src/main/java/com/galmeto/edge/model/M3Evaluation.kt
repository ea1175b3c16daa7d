/*
 * Gson model of an M3 evaluation: a total score and severity, per-disorder sub-scores, the chosen
 * option for each question, and suicidal-ideation and functional-impairment flags.
 */
package com.galmeto.edge.model

import com.google.gson.annotations.SerializedName

data class M3Evaluation(
    @SerializedName("finalScore")
    val finalScore: Int,
    @SerializedName("severity")
    val severity: String,
    @SerializedName("subScore")
    val subScore: List<M3SubScore>,
    @SerializedName("questionResponses")
    val questionResponse: List<QuestionResponse>,
    @SerializedName("isSuicidalIdeation")
    val isSuicidalIdeation: Boolean,
    @SerializedName("isFunctionalImpairment")
    val isFunctionalImpairment: Boolean,
) {
    /**
     * One disorder's score; severity is a var, so it can be changed after parsing.
     */
    data class M3SubScore(
        @SerializedName("disorderName")
        val disorderName: String,
        @SerializedName("score")
        val score: Int,
        @SerializedName("severity")
        var severity: String,
    ){

    }

    /**
     * Gson reads and writes fields by reflection, so the private optionIndex is still serialized
     * as optionIndex.
     */
    data class QuestionResponse(
        @SerializedName("optionIndex")
        private val optionIndex: Int,
    )
}
