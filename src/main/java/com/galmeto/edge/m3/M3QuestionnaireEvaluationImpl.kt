package com.galmeto.edge.m3

import com.galmeto.edge.model.M3Choices
import com.galmeto.edge.model.M3Result
import com.galmeto.edge.model.MapM3Score

/**
 * Holds no state, so one instance can serve any number of evaluations.
 */
class M3QuestionnaireEvaluationImpl : M3QuestionnaireEvaluation {
    /**
     * M3 questionnaire is list of questions to which user has provided response. Each question has a
     * choice selected by user. Based on response of the questionnaire we need to evaluate the score.
     * @param choices M3Choices has user's M3 response. It must contain all questions and user's choice of selection of that question
     *         i.e. choices[0] = 1 (that means first question of M3 was answered with 2nd choice
     * @return M3Result with evaluated scores
     */
    override fun getM3Evaluation(choices: M3Choices): M3Result {
        // Only the raw choices are handed to MapM3Score, so all scoring rules live there.
        return MapM3Score.mapM3Score(choices = choices.choices)
    }
}
