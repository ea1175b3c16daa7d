/*
 * Serves as the single entry point for on-device voice scoring, user templates and the M3
 * questionnaire, and refuses each of these until the SDK is initialized and the stored client
 * status is active. init wires the metering objects into the lateinit fields, starts a remote sync
 * and only then raises the shared initialized flag. createInferenceEngine must run before scoring
 * or template creation. Successful M3 evaluations become usage records that a background coroutine
 * saves to the local database and then tries to upload. Timestamps shared through Constants
 * connect the questionnaire start to its later evaluation.
 */
package com.galmeto.edge.init

import android.content.Context
import android.nfc.FormatException

import com.galmeto.common.HealthCheckType
import com.galmeto.edge.db.SondeUserDetailsDb
import com.galmeto.edge.db.UserDetailsDao
import com.galmeto.edge.di.MeteringModule
import com.galmeto.edge.elck.Elck
import com.galmeto.edge.inference.Inference
import com.galmeto.edge.inference.InferenceCallback
import com.galmeto.edge.inference.InferenceEngine
import com.galmeto.edge.inference.UserTemplateCallback
import com.galmeto.edge.m3.M3QuestionnaireEvaluation
import com.galmeto.edge.ml.MLEdge
import com.galmeto.edge.ml.model.MetaData
import com.galmeto.edge.model.AudioSufficiency
import com.galmeto.edge.model.CreateUsageDetails
import com.galmeto.edge.model.M3Choices
import com.galmeto.edge.model.M3QuestionnaireMapper
import com.galmeto.edge.model.M3Result
import com.galmeto.edge.model.ScoreData
import com.galmeto.edge.model.ScoreDataMapper
import com.galmeto.edge.network.AccessTokenService
import com.galmeto.edge.network.MeteringApiService
import com.galmeto.edge.network.utils.AuthHeaderGen
import com.galmeto.edge.network.utils.FetchRemoteData
import com.galmeto.edge.network.utils.NetworkManager
import com.galmeto.edge.repo.MeteringLocalRepository
import com.galmeto.edge.repo.MeteringRemoteRepository
import com.galmeto.edge.repo.MeteringRepo
import com.galmeto.edge.service.UsageUploader
import com.galmeto.edge.spfe.SpFe
import com.galmeto.edge.utils.Constants
import com.galmeto.edge.utils.DateTimeGenerator
import com.galmeto.edge.utils.SondeSharedPref
import com.galmeto.edge.utils.SondeSharedPrefImpl

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every lateinit field is assigned only in initializeModules or createInferenceEngine, so the
 * public methods check access or engine state before touching them.
 */
object SondeEdgeSdk : ISondeEdgeSdk {
    private lateinit var inference: Inference
    private lateinit var sondeDb: SondeUserDetailsDb
    private lateinit var userDetailsDao: UserDetailsDao
    private lateinit var meteringRepo: MeteringRepo
    private lateinit var accessTokenService: AccessTokenService
    private lateinit var apiService: MeteringApiService
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var fetchRemoteData: FetchRemoteData
    private lateinit var createUsageDetails: CreateUsageDetails
    private lateinit var usageUploader: UsageUploader
    private lateinit var sondeSharedPref: SondeSharedPref
    private lateinit var meteringRemoteRepository: MeteringRemoteRepository
    private lateinit var meteringLocalRepository: MeteringLocalRepository
    private lateinit var m3QuestionnaireEvaluation: M3QuestionnaireEvaluation

    interface SondeInitCallback {
        fun onSuccess()
        fun onError(error: Exception)
    }

    /**
     * Runs only while the initialized flag is false, so a call after success returns at once and
     * never invokes the callback. Empty credentials are rejected before any native or module
     * setup. Any exception from setup clears the flag and goes to onError, though fields assigned
     * before the throw stay set.
     */
    override fun init(context: Context, clientId: String, clientSecrete: String, callback: SondeInitCallback?) {
        if (!Constants.isSdkInitialized) {
            try {
                if (clientId.isEmpty() || clientSecrete.isEmpty()) {
                    Constants.isSdkInitialized = false
                    callback?.onError(IllegalArgumentException("Client Id/client secrete can not be empty"))
                    return
                }
                Elck.init(context)
                SpFe.init(context)
                MLEdge.init(context)
                initializeModules(context, clientId, clientSecrete)
                // The sync uses the coroutine scope that initializeModules has just created, so it
                // must come after that call.
                fetchRemoteData.syncData(coroutineScope, context)
                // The flag is raised only after every step above has returned without throwing.
                Constants.isSdkInitialized = true
                callback?.onSuccess()
            } catch (exception: Exception) {
                Constants.isSdkInitialized = false
                callback?.onError(exception)
            }
        }
    }

    /**
     * Not gated by validateAccess, and each call replaces any engine created earlier.
     */
    override fun createInferenceEngine(context: Context, metaData: MetaData) {
        inference = InferenceEngine.createInferenceEngine(context, metaData)
    }

    /**
     * Failures are reported through the callback rather than thrown, so the caller always hears
     * back through inferenceCallback.
     */
    override fun inferScore(audioFilePath: String, healthCheckType: HealthCheckType, inferenceCallback: InferenceCallback) {
        val error = inferenceError("infer score")
        if (error == null) {
            inference.inferScore(audioFilePath, healthCheckType, inferenceCallback)
            return
        }
        inferenceCallback.onError(error)
    }

    /** Null when access is valid and the engine exists; else the failure to report for [action]. */
    private fun inferenceError(action: String): Throwable? {
        // Access is evaluated first, but its failure is only reported once the engine is known to
        // exist.
        val access = validateAccess()
        if (access.isSuccess && ::inference.isInitialized) return null
        // A missing inference engine is reported before any access failure
        return if (!::inference.isInitialized)
            // For example, an initialized and active client without an engine gets this message
            // ending in "before infer score".
            UninitializedPropertyAccessException("Inference engine has not been initialized.\nCall createInferenceEngine method before $action ")
        else access.exceptionOrNull() ?: Exception("Unexpected failure")
    }

    /**
     * Uses the same gate as inferScore, with the action name "create user template", and reports
     * failures through onFailure.
     */
    override fun createUserTemplate(audioFilePath: String, userTemplateCallback: UserTemplateCallback) {
        val error = inferenceError("create user template")
        if (error == null) {
            inference.createUserTemplate(audioFilePath, userTemplateCallback)
            return
        }
        userTemplateCallback.onFailure(error)
    }

    /**
     * The start time is recorded only when the questionnaire loads. getM3Evaluation later reads it
     * as the M3 start, so an evaluation without a prior load sends a null start.
     */
    override fun getM3Questionnaire(context: Context): M3Result {
        validateAccess().getOrElse {
            return M3Result.Failure(it)
        }
        val m3Questionnaire = M3QuestionnaireMapper.convertJsonToM3Questionnaire(context)
        return if (m3Questionnaire != null) {
            Constants.m3StartedAt = DateTimeGenerator.getCurrentDataTime()
            M3Result.QuestionnaireSuccess(m3Questionnaire)
        } else M3Result.Failure(Exception("Failed to load the M3 questionnaire"))

    }

    /**
     * Metadata is checked before access, so a bad birth year is reported even when the SDK is not
     * initialized.
     */
    override fun getM3Evaluation(context: Context, metaData: MetaData, choices: M3Choices): M3Result {
        try {
            validateMetaData(metaData)
        } catch (exception: Exception) {
            return M3Result.Failure(exception)
        }
        validateAccess().getOrElse {
            return M3Result.Failure(it)
        }
        // This instant is used both as the end of the M3 and as the start of score calculation.
        val m3EndsAt = DateTimeGenerator.getCurrentDataTime()
        return m3QuestionnaireEvaluation.getM3Evaluation(choices).also {
            // Only successful evaluations are metered, and the evaluation result is returned to
            // the caller unchanged either way.
            if(it is M3Result.EvaluationSuccess)
            sendUserDetails(
                HealthCheckType.M3, context, metaData, ScoreDataMapper.mapM3ScoreRemoteData(it.m3Evaluation),
                audioSufficiency = null, recordingStartsAt = null, recordingEndsAt = null,
                scoreCalculationStartsAt = m3EndsAt,
                scoreCalculationEndsAt = DateTimeGenerator.getCurrentDataTime(),
                m3StartsAt = Constants.m3StartedAt, m3EndsAt = m3EndsAt
            )
        }
    }

    /**
     * The order follows the dependencies: each provider receives objects built on earlier lines,
     * so the repositories exist before fetchRemoteData and the remote and local repositories exist
     * before meteringRepo.
     */
    private fun initializeModules(context: Context, clientId: String, clientSecrete: String) {
        sondeSharedPref = SondeSharedPrefImpl.getSondeSharedPrefs(context)
        sondeSharedPref.apply {
            // A random id is generated only when none is stored yet, so an existing id is reused
            // across inits.
            sondeId = sondeId.ifEmpty {
                UUID.randomUUID().toString()
            }
        }
        coroutineScope = CoroutineScope(Dispatchers.IO)
        // applicationInfo.className can be null, in which case the package name is passed instead.
        accessTokenService = MeteringModule.providesAccessTokenApiService(context.applicationInfo.className ?: context.packageName)
        apiService = MeteringModule.providesMeteringApiService(
            accessTokenService, sondeSharedPref, context.applicationInfo.className ?: context.packageName
        )
        meteringRemoteRepository = MeteringModule.providesMeteringRemoteRepo(apiService, accessTokenService)
        sondeDb = MeteringModule.providesSondeUserDetailsDb(context, sondeSharedPref)
        userDetailsDao = MeteringModule.providesUserDetailsDao(sondeDb)
        meteringLocalRepository = MeteringModule.providesMeteringLocalRepo(userDetailsDao)
        meteringRepo = MeteringModule.providesMeteringRepo(meteringLocalRepository, meteringRemoteRepository)
        usageUploader = MeteringModule.providesUsageUploader()
        fetchRemoteData = MeteringModule.providesFetchRemoteData(meteringRepo, sondeSharedPref, usageUploader)
        createUsageDetails = MeteringModule.providesCreateUsageDetails(sondeSharedPref)

        // Clears timestamps that an earlier session may have left behind.
        Constants.recordingEndsAt = null
        Constants.recordingStartedAt = null
        Constants.m3StartedAt = null
        // Stores the header built from the credentials in shared preferences.
        sondeSharedPref.authHeader = AuthHeaderGen.setAuthHeader(clientId, clientSecrete)
        m3QuestionnaireEvaluation = MeteringModule.providesM3QuestionnaireEvaluation()
    }

    /**
     * Returns as soon as the coroutine is launched on the IO scope. The try block covers only the
     * launch itself, not the work done inside the coroutine.
     */
    internal fun sendUserDetails(
        healthCheckType: HealthCheckType,
        context: Context,
        metaData: MetaData,
        scoreData: ScoreData,
        audioSufficiency: AudioSufficiency?,
        recordingStartsAt: String?,
        recordingEndsAt: String?,
        scoreCalculationStartsAt: String,
        scoreCalculationEndsAt: String,
        m3StartsAt: String?,
        m3EndsAt: String?
    ) {
        try {
            coroutineScope.launch {
                // The save finishes before the upload attempt because both run in sequence in the
                // same coroutine.
                saveEntryToDb(
                    healthCheckType, metaData, scoreData, audioSufficiency, recordingStartsAt, recordingEndsAt,
                    scoreCalculationStartsAt, scoreCalculationEndsAt, m3StartsAt, m3EndsAt
                )
                startUploadService(context)
                // The shared timestamps are cleared only after the save and the upload attempt.
                Constants.recordingEndsAt = null
                Constants.recordingStartedAt = null
                Constants.m3StartedAt = null
            }
        } catch (exception: Exception) { }
    }

    /**
     * A birth year of zero skips the year check. Otherwise its decimal text must be four
     * characters long: 1985 passes, while 99 and 12345 throw. A partner id of 36 characters passes
     * and one of 37 throws.
     */
    @Throws(FormatException::class)
    internal fun validateMetaData(metaData: MetaData) {
        if (metaData.birthYear != 0)
            if (metaData.birthYear.toString().length != 4)
                throw FormatException("Year of birth should be positive four digit number only")
        if (metaData.partnerId.length > 36)
            throw FormatException("Partner id must be less than 37 characters")
    }

    /**
     * The upload is attempted only when a network is available, and any exception from starting it
     * is discarded, so metering never fails the caller.
     */
    private suspend fun startUploadService(context: Context) {
        if (NetworkManager.isNetworkAvailable(context))
            try {
                usageUploader.startUsageUploadService(context)
            } catch (errorMsg: Exception) { }
    }

    /**
     * Builds the usage record from the same arguments and inserts it through the repository,
     * suspending until the insert returns.
     */
    private suspend fun saveEntryToDb(
        healthCheckType: HealthCheckType,
        metaData: MetaData,
        scoreData: ScoreData,
        audioSufficiency: AudioSufficiency?,
        recordingStartsAt: String?,
        recordingEndsAt: String?,
        scoreCalculationStartedAt: String,
        scoreCalculationEndedAt: String,
        m3StartsAt: String?,
        m3EndedAt: String?
    ) {
        meteringRepo.insertUserDetails(
            createUsageDetails.createUsageDetails(
                healthCheckType, metaData, scoreData, audioSufficiency, recordingStartsAt, recordingEndsAt,
                scoreCalculationStartedAt, scoreCalculationEndedAt, m3StartsAt, m3EndedAt
            )
        )
    }

    /**
     * The initialized flag is checked first, and when short-circuits on it, so the lateinit
     * sondeSharedPref is not read before init has assigned it. The status must equal "ACTIVE"
     * exactly, so a differently cased or empty value is refused.
     */
    private fun validateAccess(): Result<Any> {
        return when {
            !Constants.isSdkInitialized -> Result.failure(
                UninitializedPropertyAccessException("SondeEdgeSdk has not been initialized.")
            )

            sondeSharedPref.clientStatus != "ACTIVE" -> Result.failure(
                SecurityException("Access deactivated please contact the support team")
            )

            else -> Result.success("Valid client")
        }
    }
}
