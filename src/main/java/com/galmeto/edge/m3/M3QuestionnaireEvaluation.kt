package com.galmeto.edge.m3

import com.galmeto.edge.model.M3Choices
import com.galmeto.edge.model.M3Result

/**
 * M3 Questionnaire evaluation
 */
interface M3QuestionnaireEvaluation {
    /**
     * M3 questionnaire is list of questions to which user has provided response. Each question has a
     * choice selected by user. Based on response of the questionnaire we need to evaluate the score.
     * @param choices M3Choices has user's M3 response. It must contain all questions and user's choice of selection of that question
     *         i.e. choices[0] = 1 (that means first question of M3 was answered with 2nd choice
     * @return M3Result with evaluated scores
     */
    fun getM3Evaluation(choices: M3Choices): M3Result
}
