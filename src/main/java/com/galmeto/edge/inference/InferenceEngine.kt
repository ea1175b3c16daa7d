/*
 * Turns an audio recording into a health score. inferScore validates the metadata, then starts a
 * background thread that checks respiratory audio, extracts features, scores them with the model
 * for the health check type, reports the outcome through SondeEdgeSdk.sendUserDetails and posts
 * the result to the main thread. createUserTemplate runs feature extraction only and reports
 * straight to its callback. A finally block removes the intermediate CSV and audio files. The
 * companion object builds instances, and only createInference first initialises Elck, SpFe and
 * MLEdge.
 */
package com.galmeto.edge.inference

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galmeto.common.FileUtils
import com.galmeto.common.HealthCheckType
import com.galmeto.edge.elck.Elck
import com.galmeto.edge.elck.ElckFailedException
import com.galmeto.edge.elck.ElckPerformer
import com.galmeto.edge.init.SondeEdgeSdk
import com.galmeto.edge.ml.MFAggregateScore
import com.galmeto.edge.ml.MLEdge
import com.galmeto.edge.ml.hc.RespiratoryModel
import com.galmeto.edge.ml.model.MetaData
import com.galmeto.edge.ml.model.Score
import com.galmeto.edge.model.AudioSufficiencyMapper
import com.galmeto.edge.model.ScoreDataMapper
import com.galmeto.edge.model.ScoreStatus
import com.galmeto.edge.spfe.FeatureExtractor
import com.galmeto.edge.spfe.SpFe
import com.galmeto.edge.spfe.exception.FeatureExtractionFailedException
import com.galmeto.edge.utils.Constants
import com.galmeto.edge.utils.DateTimeGenerator
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Private constructor, so instances come only from the companion factories.
 */
class InferenceEngine private constructor(
    private val context: Context,
    private val metaData: MetaData
) : Inference {

    /**
     * Every InferenceCallback call is posted through this handler, so callers receive results on
     * the main thread even though the work runs on a worker thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun inferScore(audioFilePath: String, healthCheckType: HealthCheckType, inferenceCallback: InferenceCallback) {
        // Metadata failures are posted to the callback rather than thrown, and return before any
        // thread is started.
        try {
            SondeEdgeSdk.validateMetaData(metaData = metaData)
        } catch (exception: Exception) {
            mainHandler.post { inferenceCallback.onError(exception) }
            return
        }
        // Unlike the metadata check, an empty path throws IllegalArgumentException on the caller's
        // thread and never reaches the callback.
        require(audioFilePath.isNotEmpty()) { "Audio file path should not be empty" }

        // A new thread per call, and nothing here limits concurrent calls, which all use the same
        // sp/fe directory.
        Thread {
            val scoreCalculationStartedAt = DateTimeGenerator.getCurrentDataTime()

            // Only respiratory checks get the ElckPerformer audio validation, and a false result
            // or an exception ends the thread before feature extraction starts.
            if (healthCheckType == HealthCheckType.RESPIRATORY_SYMPTOMS_RISK) {
                try {
                    val elckPerformer = ElckPerformer()
                    val isValid = elckPerformer.validateAudioFile(context, audioFilePath)
                    if (!isValid) {
                        mainHandler.post { inferenceCallback.onError(ElckFailedException()) }
                        return@Thread
                    }
                } catch (e: Exception) {
                    mainHandler.post { inferenceCallback.onError(e) }
                    return@Thread
                }
            }

            val featureExtractor = FeatureExtractor()
            // Nullable and declared outside the try so the finally block can delete whichever CSV
            // the chosen branch set; both stay null for other check types.
            var csvFilePath: String? = null
            var acousticFilePath: String? = null
            try {
                val result = featureExtractor.extractFeatures(context, audioFilePath, healthCheckType)

                Log.d(TAG, "result => $result")

                // Only the return codes -1, 26, 27 and 28 from extractFeatures stop scoring, each
                // with a message shown to the user; any other value continues to scoring.
                val errorMessage = when (result) {
                    -1 -> "Failed to extract features"
                    26 -> "We did not detect sufficient speech for reliable scoring. Please try speaking more next time."
                    27 -> "Background noise is too strong for reliable scoring. Please try in a quieter location next time."
                    28 -> "Insufficient speech or background noise detected, please try again."
                    else -> null
                }

                if (errorMessage != null) {
                    handleError(
                        inferenceCallback, errorMessage, healthCheckType,
                        audioFilePath, scoreCalculationStartedAt
                    )
                    // Returning here still runs the finally cleanup, because the return is inside
                    // the try.
                    return@Thread
                }

                // Both scoring branches read CSVs that extraction wrote under
                // FileUtils.getPath(context)/sp/fe, for example summary.csv for respiratory
                // checks. Any other health check type gets Score(0f) without a model.
                val score = when (healthCheckType) {
                    HealthCheckType.RESPIRATORY_SYMPTOMS_RISK -> {
                        csvFilePath = "${FileUtils.getPath(context)}/sp/fe/summary.csv"
                        val respiratoryModel = RespiratoryModel()
                        Score(respiratoryModel.getScore(context, csvFilePath, metaData))
                    }

                    HealthCheckType.MENTAL_FITNESS -> {
                        acousticFilePath = "${FileUtils.getPath(context)}/sp/fe/acoustics.csv"
                        val mfAggregateScore = MFAggregateScore()
                        mfAggregateScore.getAggregateScore(acousticFilePath)
                    }

                    else -> Score(0f)
                }

                // The upload is sent before onScore is posted, so an exception thrown here sends
                // the caller to onError instead of onScore.
                SondeEdgeSdk.sendUserDetails(
                    healthCheckType,
                    context,
                    metaData,
                    ScoreDataMapper.mapScoreDataFromScore(healthCheckType, score),
                    AudioSufficiencyMapper.mapAudioSufficiencyFromAudioFile(
                        ScoreStatus.PASS,
                        "NA",
                        audioFilePath,
                        context,
                        healthCheckType
                    ),
                    Constants.recordingStartedAt,
                    Constants.recordingEndsAt,
                    scoreCalculationStartedAt,
                    DateTimeGenerator.getCurrentDataTime(),
                    null,
                    null
                )

                mainHandler.post { inferenceCallback.onScore(score) }
            } catch (e: Exception) {
                // Catches failures from extraction, scoring, upload and handleError, which is
                // declared to throw FileNotFoundException.
                mainHandler.post { inferenceCallback.onError(e) }
            } finally {
                // Cleanup runs on success and on failure: first the files named after the
                // recording, then the recording itself, then every wav/pcm file in audio_sample
                // and every CSV file in sp/fe.
                deleteFilesCreatedBySP(audioFilePath, csvFilePath, acousticFilePath)
                deleteMainAudioFileWav(audioFilePath)
                deleteWavFiles(File(context.filesDir, "audio_sample").absolutePath)
                deleteCsvFiles(File(context.filesDir, "sp/fe").absolutePath)
            }
        }.start()
    }

    /**
     * Runs synchronously on the caller's thread and calls the callback directly rather than
     * through mainHandler.
     */
    override fun createUserTemplate(audioFilePath: String, userTemplateCallback: UserTemplateCallback) {
        try {
            require(audioFilePath.isNotEmpty()) { "Audio file path should not be empty" }

            val featureExtractor = FeatureExtractor()
            val result = featureExtractor.extractFeatures(context, audioFilePath, HealthCheckType.NA)
            // Only -1 counts as failure here, so the codes 26 to 28, which stop inferScore, still
            // report success.
            if (result == -1) {
                userTemplateCallback.onFailure(Throwable("Failed to create user template file due to SPFE_FAILED"))
            } else {
                userTemplateCallback.onSuccess(true)
            }
        } catch (e: Exception) {
            userTemplateCallback.onFailure(Throwable("Failed to create user template file with Exception -> ${e.message}"))
        }
    }

    /**
     * Reports a rejected recording: the upload carries a no-score record and a FAIL audio status
     * with the user message, then the message is delivered as a FeatureExtractionFailedException.
     */
    @Throws(FileNotFoundException::class)
    private fun handleError(
        inferenceCallback: InferenceCallback,
        msg: String,
        healthCheckType: HealthCheckType,
        audioFilePath: String,
        scoreCalculationStartedAt: String
    ) {
        SondeEdgeSdk.sendUserDetails(
            healthCheckType,
            context,
            metaData,
            ScoreDataMapper.mapNoScoreOnError(),
            AudioSufficiencyMapper.mapAudioSufficiencyFromAudioFile(
                ScoreStatus.FAIL,
                msg,
                audioFilePath,
                context,
                healthCheckType
            ),
            Constants.recordingStartedAt,
            Constants.recordingEndsAt,
            scoreCalculationStartedAt,
            DateTimeGenerator.getCurrentDataTime(),
            null,
            null
        )

        mainHandler.post {
            inferenceCallback.onError(FeatureExtractionFailedException(msg))
        }
    }

    /**
     * The intermediate files are named after the recording, for example "/x/rec1.wav" gives names
     * such as "<path>/sp/fe/rec1_Qos_SNR.csv" and "rec1_speech_fe.csv".
     */
    private fun deleteFilesCreatedBySP(audioFilePath: String, csvFilePath: String?, acousticFilePath: String?) {
        csvFilePath?.let { File(it).delete() }
        acousticFilePath?.let { File(it).delete() }

        val file = File(audioFilePath)
        val fileName = file.nameWithoutExtension

        val fePath = FileUtils.getPath(context) + "/sp/fe/"
        val onlyMlVadCSVFilePath = fePath + fileName + "_only_ml_vad.csv"
        val pylmkTmpCSVFilePath = fePath + fileName + "_pylmk_tmp.csv"
        val qosSNRCSVFilePath = fePath + fileName + "_Qos_SNR.csv"
        val speech_feCSVFilePath = fePath + fileName + "_speech_fe.csv"
        val vadresultCSVFilePath = fePath + fileName + "_voice_sufficiency.csv"

        // Each file is deleted only if it exists, so missing files are skipped silently, and the
        // results of delete() are ignored.
        if (File(onlyMlVadCSVFilePath).exists())
            File(onlyMlVadCSVFilePath).delete()

        if (File(pylmkTmpCSVFilePath).exists())
            File(pylmkTmpCSVFilePath).delete()

        if (File(qosSNRCSVFilePath).exists())
            File(qosSNRCSVFilePath).delete()

        if (File(speech_feCSVFilePath).exists())
            File(speech_feCSVFilePath).delete()

        if (File(vadresultCSVFilePath).exists())
            File(vadresultCSVFilePath).delete()
    }

    /**
     * Deletes the input recording itself, so the caller's file is gone after inferScore has run
     * far enough to reach cleanup.
     */
    private fun deleteMainAudioFileWav(audioFilePath: String) {
        if (File(audioFilePath).exists())
            File(audioFilePath).delete()
    }

    /**
     * Removes every CSV file directly in the directory, with the extension matched in any case,
     * for example "A.CSV". Subdirectories are left alone.
     */
    private fun deleteCsvFiles(directoryPath: String) {
        val directory = File(directoryPath)
        if (directory.exists() && directory.isDirectory) {
            // listFiles can return null (for example on an I/O error), which the safe call below
            // treats as no files.
            val csvFiles = directory.listFiles { file ->
                file.isFile && file.extension.equals("csv", ignoreCase = true)
            }
            csvFiles?.forEach { file ->
                file.delete()
            }
        }
    }

    /**
     * Matches both .wav and .pcm, in any case, so "a.WAV" and "b.pcm" are deleted while "c.mp3" is
     * kept.
     */
    private fun deleteWavFiles(directoryPath: String) {
        val directory = File(directoryPath)
        if (directory.exists() && directory.isDirectory) {
            val wavFiles = directory.listFiles { file ->
                file.isFile && (file.extension.equals("wav", ignoreCase = true) || file.extension.equals("pcm", ignoreCase = true))
            }
            wavFiles?.forEach { file ->
                file.delete()
            }
        }
    }

    companion object {
        /**
         * Both factories are synchronized on the companion object, so two of them never run at the
         * same time.
         */
        @Synchronized
        @Throws(IOException::class)
        fun createInference(context: Context, metaData: MetaData): Inference {
            // Subsystem initialisation runs on every call to createInference, before the engine is
            // built.
            Elck.init(context)
            SpFe.init(context)
            MLEdge.init(context)

            return InferenceEngine(context, metaData)
        }

        /**
         * Builds the engine without the three init calls, so it relies on Elck, SpFe and MLEdge
         * already being initialised.
         */
        @Synchronized
        fun createInferenceEngine(context: Context, metaData: MetaData): Inference {
            return InferenceEngine(context, metaData)
        }
    }

}
