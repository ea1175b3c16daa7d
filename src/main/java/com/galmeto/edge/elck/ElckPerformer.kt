/*
 * Checks an audio file through a native library. It first confirms that the config files exist
 * under the app path, then passes their paths to the native call. It parses the JSON reply and
 * accepts the audio only when all three flags equal 1; otherwise it throws.
 */
package com.galmeto.edge.elck

import android.content.Context
import com.galmeto.common.FileUtils
import com.galmeto.edge.elck.model.SpElckOutput
import java.io.File
import org.json.JSONObject

class ElckPerformer {

  companion object {
    /**
     * Loads the native library when the class is loaded, before any external call.
     */
    init {
      System.loadLibrary("elck")
    }
  }

  fun validateAudioFile(
    context: Context,
    audioFilePath: String
  ): Boolean {
    val manifestFile = "${FileUtils.getPath(context)}/elck/manifest.yaml"
    val thresholdFile = "${FileUtils.getPath(context)}/elck/thresholds.yaml"

    // Both files must already exist, or the method fails before reaching native code.
    if (!File(manifestFile).exists() || !File(thresholdFile).exists()) {
      throw IllegalStateException("Elck is not initialise, please Elck.init() before calling this method")
    }
    val result = validateAudio(
        inputAudioFilePath = audioFilePath,
        configFilePath = manifestFile,
        thresholdFilePath = thresholdFile,
        resourcePath = "${FileUtils.getPath(context)}/elck/resources/"
    )
    // A null reply or any failing flag throws ElckFailedException, so this method never returns
    // false.
    return result?.let {
      when (makeDecision(result)) {
        true -> true
        false -> throw ElckFailedException()
      }
    } ?: throw ElckFailedException()
  }

  private fun makeDecision(elckResult: String): Boolean {
    val spElckOutput = convertStringOutputToSpOutputObject(elckResult)
    // For example, energy_meter 1, vad 1 and ahh 0 give false.
    val validations: MutableList<Boolean> = mutableListOf(
        (spElckOutput.energy_meter == 1), (spElckOutput.vad == 1), (spElckOutput.ahh == 1)
    )
    return !validations.contains(false)
  }

  private fun convertStringOutputToSpOutputObject(elckResult: String): SpElckOutput {
    // A missing key or non-JSON input makes JSONObject throw JSONException.
    var jsonObject = JSONObject(elckResult)
    val version = jsonObject.getString("version")
    val vad = jsonObject.getInt("vad")
    val ahh = jsonObject.getInt("ahh")
    val energyMeter = jsonObject.getInt("energy_meter")
    return SpElckOutput(version, vad, ahh, energyMeter)
  }

  external fun validateAudio(inputAudioFilePath: String,
    configFilePath: String, thresholdFilePath: String,
    resourcePath: String):String?
}
