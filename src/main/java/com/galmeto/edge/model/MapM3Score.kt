/*
 * Turns a list of 29 M3 answers into an M3Result holding a total score and label, labelled
 * per-disorder subscores, per-answer responses, and suicidal-ideation and functional-impairment
 * flags, all read by zero-based index from the same list. Any exception raised while scoring comes
 * back as a Failure rather than being thrown.
 */
package com.galmeto.edge.model

import kotlin.math.max

object MapM3Score {
    fun mapM3Score(choices: List<Int>): M3Result {
        // Every later index lookup assumes exactly 29 answers (indices 0–28), so any other size
        // fails before scoring starts.
        if (choices.size != 29) {
            return M3Result.Failure(IllegalArgumentException("Invalid choices list"))
        }

        return try {
            val m3FinalScore = getM3FinalScore(choices)
            val m3FinalScoreLabel = getM3FinalScoreLabel(m3FinalScore)
            val m3SubScoreForDisorders = getM3SubScoreForDisorders(choices)
            val m3QuestionResponseForQuestionNumbers = choices.map { M3Evaluation.QuestionResponse(it) }
            // Index 4 is question 5 in the one-based numbering that the inline comments use.
            val suicidalIdeation = isSuicidalIdeation(choices[4])
            val functionalImpairment = isFunctionalImpairment(choices)

            val m3Evaluation = M3Evaluation(
                m3FinalScore,
                m3FinalScoreLabel,
                m3SubScoreForDisorders,
                m3QuestionResponseForQuestionNumbers,
                suicidalIdeation,
                functionalImpairment
            )

            M3Result.EvaluationSuccess(m3Evaluation)
        } catch (exception: Exception) {
            M3Result.Failure(exception)
        }
    }

    private fun getM3FinalScore(choices: List<Int>): Int {
        // Sums every answer, except that questions 6 and 7 count once as their larger value, and
        // so do 8 and 9; e.g. answers 1,3 at indices 5,6 and 2,0 at 7,8 add 3+2=5, not 6.
        return choices.foldIndexed(initial = 0) { index, total, choice ->
            total + when (index) {
                5 -> 0 // Ignoring Question 6
                6 -> max(choices[index - 1], choice) // Max of Questions 6 and 7
                7 -> 0 // Ignoring Question 8
                8 -> max(choices[index - 1], choice) // Max of Questions 8 and 9
                else -> choice
            }
        }
    }

    private fun getM3FinalScoreLabel(finalScore: Int): String {
        return when {
            // Ranges are half-open, so 2–32 is LOW, 33–50 MEDIUM and 51–108 HIGH; a negative total
            // or one of 109 or more gets an empty label.
            finalScore == 0 || finalScore == 1 -> SeverityType.UNLIKELY.value
            finalScore in 2 until 33 -> SeverityType.LOW.value
            finalScore in 33 until 51 -> SeverityType.MEDIUM.value
            finalScore in 51 until 109 -> SeverityType.HIGH.value
            else -> ""
        }
    }

    private fun getM3SubScoreForDisorders(choices: List<Int>): List<M3Evaluation.M3SubScore> {
        // Builds one subscore for each Disorder value and names it by the enum constant's name.
        return Disorder.values().map { disorder ->
            val score = getDisorderScore(choices, disorder)
            M3Evaluation.M3SubScore(disorder.name, score, getDisorderLabel(disorder, score))
        }
    }

    private fun getDisorderScore(answers: List<Int>, disorder: Disorder): Int {
        return when (disorder) {
            // Applies the same 6/7 and 8/9 max collapse as the total score, but only over
            // questions 1–9.
            Disorder.Depression -> {
                (0..8).sumBy { index ->
                    when (index) {
                        5 -> 0 // Ignoring Question 6
                        6 -> max(answers[index - 1], answers[index]) // Max of Questions 6 and 7
                        7 -> 0 // Ignoring Question 8
                        8 -> max(answers[index - 1], answers[index]) // Max of Questions 8 and 9
                        else -> answers[index]
                    }
                }
            }
            Disorder.Anxiety -> {
                (9..20).sumBy { answers[it] }
            }
            // Indices 14–17 also count toward Anxiety, so these answers add to both subscores.
            Disorder.PTSD -> {
                (14..17).sumBy { answers[it] }
            }
            Disorder.Bipolar -> {
                (21..24).sumBy { answers[it] }
            }
            else -> 0
        }
    }

    private fun getDisorderLabel(disorder: Disorder, score: Int): String {
        // Each disorder has its own cut-offs, and a score outside the listed ranges, such as a
        // negative one, gets an empty label.
        return when (disorder) {
            Disorder.Depression -> {
                when (score) {
                    in 0 until 7 -> SeverityType.UNLIKELY.value
                    in 7 until 13 -> SeverityType.LOW.value
                    in 13 until 20 -> SeverityType.MEDIUM.value
                    in 20 until 29 -> SeverityType.HIGH.value
                    else -> ""
                }
            }
            Disorder.Anxiety -> {
                when (score) {
                    in 0 until 11 -> SeverityType.UNLIKELY.value
                    in 11 until 22 -> SeverityType.LOW.value
                    in 22 until 34 -> SeverityType.MEDIUM.value
                    in 34 until 49 -> SeverityType.HIGH.value
                    else -> ""
                }
            }
            // PTSD and Bipolar share the same cut-offs: 0–3 UNLIKELY, 4–7 LOW, 8–11 MEDIUM and
            // 12–16 HIGH.
            Disorder.PTSD -> {
                when (score) {
                    in 0 until 4 -> SeverityType.UNLIKELY.value
                    in 4 until 8 -> SeverityType.LOW.value
                    in 8 until 12 -> SeverityType.MEDIUM.value
                    in 12 until 17 -> SeverityType.HIGH.value
                    else -> ""
                }
            }
            Disorder.Bipolar -> {
                when (score) {
                    in 0 until 4 -> SeverityType.UNLIKELY.value
                    in 4 until 8 -> SeverityType.LOW.value
                    in 8 until 12 -> SeverityType.MEDIUM.value
                    in 12 until 17 -> SeverityType.HIGH.value
                    else -> ""
                }
            }
        }
    }

    private fun isFunctionalImpairment(choices: List<Int>): Boolean {
        // Covers indices 23–25 because the subList end is exclusive; major impairment needs any of
        // them at 3 or more, e.g. 0,3,0.
        val hasMajorFunctionalImpairment = choices.subList(23, 26).max()!! >= 3
        // Minor impairment needs at least two of the same three answers at 2 or more, so 2,2,0
        // qualifies but 2,1,1 does not.
        val hasMinorFunctionalImpairment = choices.subList(23, 26).count { it >= 2 } >= 2
        // A positive answer at index 4 or at index 26 also marks impairment on its own.
        return isSuicidalIdeation(choices[4]) || hasMajorFunctionalImpairment || choices[26] > 0 || hasMinorFunctionalImpairment
    }

    private fun isSuicidalIdeation(question5Answer: Int): Boolean {
        // Any positive answer counts, while zero or a negative value does not.
        return question5Answer > 0
    }
}
