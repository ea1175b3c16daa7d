/*
 * Runs native speech feature extraction on one audio file. extractFeatures builds every path under
 * the FileUtils.getPath root, picks a config by health check type, loads the spfe library and
 * returns the native call's integer result unchanged. The sp tree must already be on storage, as
 * SpFe.init copies it from assets.
 */
package com.galmeto.edge.spfe

import android.content.Context
import android.util.Log
import com.galmeto.common.FileUtils
import com.galmeto.common.HealthCheckType
import java.io.File

internal class FeatureExtractor() {

    /**
     * A native method that is implemented by the 'spfe' native library,
     * which is packaged with this application.
     */
    external fun extractSPFeatureHlos(
        inputAudioFilePath: String, configFilePath: String,
        resourcesPath: String, outFilePath: String,
        onnxModelPath: String
    ): Int

    /**
     * No exception is raised here; success or failure is only what the native code returns.
     */
    fun extractFeatures(
        context: Context,
        audioFilePath: String,
        healthCheckType: HealthCheckType
    ): Int {
        val resourcesPath = FileUtils.getPath(context) + "/sp/resources/"
        val fePath = FileUtils.getPath(context) + "/sp/fe/"
        val onnxModelPath =
            FileUtils.getPath(context) + "/sp/fe/model/gru_20frame_model_2023-12-07_v3.onnx"

        // Only logs whether the model exists; a missing model still reaches the native call.
        Log.d("FeatureExtractor", "File(onnxModelPath).exists()==>${File(onnxModelPath).exists()}")
        val spPath = FileUtils.getPath(context) + "/sp"
        // Manifest used for any health check type not matched below.
        var configFilePath = FileUtils.getPath(context) + "/sp/fe/manifest.yaml"
        // Each health check type uses its own feature extraction config
        if (healthCheckType == HealthCheckType.RESPIRATORY_SYMPTOMS_RISK) {
            configFilePath =
                FileUtils.getPath(context) + "/sp/fe/rm/manifest.yaml"
        } else if (healthCheckType == HealthCheckType.MENTAL_FITNESS) {
            configFilePath =
                FileUtils.getPath(context) + "/sp/fe/mf/acoustic.yaml"
        }else if (healthCheckType == HealthCheckType.NA) {
            configFilePath =
                FileUtils.getPath(context) + "/sp/fe/user/manifest_enrollment.yaml"
        }

        // Must run before the native call; later loads of the same library in the process do
        // nothing.
        System.loadLibrary("spfe")

        return extractSPFeatureHlos(
            audioFilePath, configFilePath,
            resourcesPath, fePath,
            onnxModelPath
        )
    }
}
