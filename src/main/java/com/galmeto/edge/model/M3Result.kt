/*
 * Outcome of M3 work: a loaded questionnaire, a computed evaluation, or a failure carrying its
 * throwable.
 */
package com.galmeto.edge.model

sealed class M3Result {
    data class QuestionnaireSuccess(val m3Questionnaire: M3Questionnaire) : M3Result()
    data class EvaluationSuccess(val m3Evaluation: M3Evaluation) : M3Result()
    data class Failure(val exception: Throwable) : M3Result()
}
