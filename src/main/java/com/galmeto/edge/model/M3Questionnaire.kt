/*
 * Question list read from JSON, where each question has a header, text and options that each carry
 * an answer index.
 */
package com.galmeto.edge.model

data class M3Questionnaire(
    val m3questions: List<Questionnaire>
) {
    data class Questionnaire(
        val header: String,
        val text: String,
        val options: List<Option>
    ) {
        data class Option(
            val text: String,
            val answerIndex: Int
        )
    }
}
