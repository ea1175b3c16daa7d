package com.galmeto.edge.ml

import android.content.Context
import com.galmeto.common.HealthCheckType
import com.galmeto.edge.ml.hc.DepressionModel
import com.galmeto.edge.ml.hc.RespiratoryModel
import com.galmeto.edge.ml.model.MetaData

class MlScoreHelper {
    /**
     * A new model instance is created on every call.
     */
    companion object {
        /**
         * This method will instantiate the ML model according to [healthCheckType] and evaluates the score for
         * the provided CSV file [csvFilePath]. The output result will depend on [healthCheckType]
         * as model may differ according to health check type.
         */
        fun getMlScore(
            context: Context,
            csvFilePath: String,
            metaData: MetaData,
            healthCheckType: HealthCheckType
        ): Float {
            // Each health check type maps to its own model.
            if (healthCheckType == HealthCheckType.RESPIRATORY_SYMPTOMS_RISK) {
                return RespiratoryModel().getScore(
                    context,
                    csvFilePath,
                    metaData
                )
            } else if (healthCheckType == HealthCheckType.MENTAL_FITNESS) {
                return DepressionModel().getScore(
                    context,
                    csvFilePath,
                    metaData
                )
            }
            // Any other health check type gets 0 and no model runs.
            return 0F
        }
    }
}
