package com.galmeto.edge.init

import android.content.Context
import com.galmeto.common.HealthCheckType
import com.galmeto.edge.inference.InferenceCallback
import com.galmeto.edge.inference.UserTemplateCallback
import com.galmeto.edge.ml.model.MetaData
import com.galmeto.edge.model.M3Choices
import com.galmeto.edge.model.M3Result

/**
 * Public API of the edge SDK.
 */
interface ISondeEdgeSdk {

    // region inference
    /**
     * Initialises the SDK.
     * - Parameters:
     *   - clientId: client id issued to the integrator
     *   - clientSecrete: client secret issued to the integrator
     *   - callback: optional callback receiving the initialisation result
     */
    fun init(
        context: Context,
        clientId: String,
        clientSecrete: String,
        callback: SondeEdgeSdk.SondeInitCallback? = null
    )

    /**
     * Creates the inference engine for the user described by [metaData].
     */
    fun createInferenceEngine(context: Context, metaData: MetaData)

    /**
     * Infers the score of the given audio file for [healthCheckType] and reports it through [inferenceCallback].
     */
    fun inferScore(
        audioFilePath: String,
        healthCheckType: HealthCheckType,
        inferenceCallback: InferenceCallback
    )

    /**
     * Unlike getM3Questionnaire and getM3Evaluation, this returns nothing; the template is
     * reported through userTemplateCallback.
     */
    fun createUserTemplate(audioFilePath: String, userTemplateCallback: UserTemplateCallback)
    // endregion

    // region M3
    /**
     * This method will return a new object of M3Result, which will, in turn, return M3 questionnaire
     */
    fun getM3Questionnaire(context: Context): M3Result

    /**
     * This method will return a new object of M3Result, which will in turn, return M3 evaluation score and related data
     * @param choices M3Choices has user's M3 response. It must contain all questions and user's choice of selection of that question
     *         i.e. choices[0] = 1 (that means first question of M3 was answered with 2nd choice
     * @return M3Result
     */
    fun getM3Evaluation(context: Context, metaData: MetaData, choices: M3Choices): M3Result
    // endregion
}
