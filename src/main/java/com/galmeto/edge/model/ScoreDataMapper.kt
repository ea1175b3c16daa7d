/*
 * Turns model scores and remote M3 evaluations into ScoreData, setting each status to PASS, or to
 * NA with a zero score when there is no score.
 */
package com.galmeto.edge.model

import com.galmeto.common.HealthCheckType
import com.galmeto.edge.ml.model.Score
import com.galmeto.edge.ml.model.VFFinalScore

object ScoreDataMapper {
    fun mapScoreDataFromScore(healthCheckType: HealthCheckType, score: Score): ScoreData {
        // Any type other than respiratory is treated as voice features, so the cast below throws
        // ClassCastException if score is not a VFFinalScore.
        return if (healthCheckType == HealthCheckType.RESPIRATORY_SYMPTOMS_RISK) {
            ScoreData.RespScore(ScoreStatus.PASS.name, score.rawValue)
        } else {
            // Each vfScore keeps its name and raw value, in order, as one ScoreFeature.
            val voiceFeatures = mutableListOf<ScoreFeature>()
            (score as VFFinalScore).vfScores.forEach { vfScore ->
                voiceFeatures.add(ScoreFeature(vfScore.name, vfScore.rawValue))
            }

            ScoreData.MfScore(
                status = ScoreStatus.PASS.name,
                finalScore = score.rawValue,
                voiceFeatures = voiceFeatures
            )
        }
    }

    fun mapM3ScoreRemoteData(m3Evaluation: M3Evaluation): ScoreData {
        return ScoreData.M3Score(
            ScoreStatus.PASS.name,
            m3Evaluation.finalScore,
            m3Evaluation.severity,
            m3Evaluation.subScore,
            m3Evaluation.questionResponse,
            m3Evaluation.isSuicidalIdeation,
            m3Evaluation.isFunctionalImpairment
        )
    }

    fun mapNoScoreOnError(): ScoreData {
        return ScoreData.RespScore(ScoreStatus.NA.name, 0.0f)
    }
}
