/*
 * Computes a voice score from an acoustic CSV file whose rows hold a feature code, a name and a
 * value. Bounds for each feature come from MFVoiceFeatures. Each matching row's value is clamped
 * to its bounds, its position within them (0 to 1) is added to a running sum, and the clamped
 * value is recorded per feature. The sum is averaged over a fixed count, turned into a percentage,
 * raised by 25 and capped at 100. Nothing is kept between calls; each call rebuilds the bounds.
 */
package com.galmeto.edge.ml

import com.galmeto.edge.ml.model.AcousticVF
import com.galmeto.edge.ml.model.MFVoiceFeatures
import com.galmeto.edge.ml.model.Range
import com.galmeto.edge.ml.model.VFFinalScore
import com.galmeto.edge.ml.model.VFScore
import com.galmeto.edge.ml.model.VoiceFeature
import java.io.File

class MFAggregateScore {
    val TAG = "MFAggregateScore"
    /**
     * Fixed divisor, equal to the eight MFVoiceFeatures entries. A feature missing from the CSV
     * adds 0 instead of being left out of the average, and a duplicated row adds twice.
     */
    val NUMBER_OF_FEATURE_ENABLE = 8

    /**
     * Reads the acoustic CSV file, clamps each known feature to its range, normalises it
     * and returns the aggregate score together with the per-feature scores.
     */
    fun getAggregateScore(acousticFilePath: String): VFFinalScore {
        val measurementCurveList = getVoiceFeatureThresholds()
        var finalAvgSum = 0f
        val sonarVoiceFeatureList= ArrayList<VFScore>()

        val acousticFile = File(acousticFilePath)
        // If the file is missing, the sum stays 0 and the result is 25 with an empty feature list.
        if (acousticFile.exists()) {
            // Read the CSV acoustic file, skipping the header line
            acousticFile.readLines().asSequence().drop(1).map { oneLineAcousticValue ->
                val oneLineSplitList = oneLineAcousticValue.split(",")
                var featureFound = false
                // Rows with an empty first column are skipped. Any other row must have at least
                // three comma-separated fields.
                if(oneLineSplitList[0].isNotEmpty()){
                    featureFound = true
                }

                if (featureFound) {
                    // Get Low, High threshold & Score
                    val featureValueStr = oneLineSplitList[2]
                    val acousticVFConfig = getAcousticVF(
                        vfName = oneLineSplitList[0],
                        voiceFeaturesList = measurementCurveList.voiceFeatures
                    )
                    // Rows whose code is not in MFVoiceFeatures add nothing to the sum or the
                    // list.
                    if (acousticVFConfig != null) {
                        // "nan" becomes 0, which clamps up to each minimum of 0 or more. It
                        // therefore adds 0, or 1 for the inverted pause_duration. Any other
                        // non-numeric text makes toFloat throw.
                        val featureValue = if (featureValueStr != "nan") featureValueStr.toFloat() else 0.0f
                        // Never null here, because getVoiceFeatureThresholds sets both bounds on
                        // the single range of every feature.
                        val featureMin = acousticVFConfig.range[0].min!!
                        val featureMax = acousticVFConfig.range[0].max!!

                        var featureValueAfterLimitCrossed = 0.0f
                        // Example: shimmer 95 is above 93, so it becomes 93 and normalises to 1.
                        // Jitter 94 stays 94 and normalises to (94-88)/12 = 0.5.
                        if (featureValue < featureMin) {
                            featureValueAfterLimitCrossed = featureMin
                        } else if (featureValue > featureMax) {
                            featureValueAfterLimitCrossed = featureMax
                        }else{
                            featureValueAfterLimitCrossed = featureValue
                        }

                        // A longer pause lowers the score, so its normalised value is inverted
                        finalAvgSum += if (oneLineSplitList[0] == "pause_duration") {
                            (1 - ((featureValueAfterLimitCrossed - featureMin) / (featureMax - featureMin)))
                        }else {
                            (featureValueAfterLimitCrossed - featureMin) / (featureMax - featureMin)
                        }

                        // Records the clamped value, not the normalised one.
                        sonarVoiceFeatureList.add(
                            VFScore(
                                code = oneLineSplitList[0],
                                name = oneLineSplitList[1],
                                rawScore = featureValueAfterLimitCrossed
                            )
                        )
                    }
                }
            }.toList()
        }

        // Example: a sum of 4 gives 4/8*100 = 50, then 75 after add25ToScoreLogic.
        val avg = (finalAvgSum / NUMBER_OF_FEATURE_ENABLE) * 100

        val score = add25ToScoreLogic(avg)
        return VFFinalScore(
            rawScore = score,
            vfScores = sonarVoiceFeatureList
        )
    }

    /**
     * Each term is between 0 and 1, so avg is at least 0 and the result ranges from 25 to 100. For
     * example, avg 80 gives 105, which is capped to 100.
     */
    private fun add25ToScoreLogic(avg: Float): Float {
        var score = avg + 25
        if (score > 100) score = 100F
        return score
    }

    /**
     * Builds one VoiceFeature per enum entry, each with a single min/max range.
     */
    private fun getVoiceFeatureThresholds(): AcousticVF {
        val voiceFeatures = MFVoiceFeatures.entries.map { voiceFeature ->
            VoiceFeature().apply {
                this.code = voiceFeature.code
                this.name = voiceFeature.nameStr
                this.range = arrayOf(Range().apply {
                    this.min = voiceFeature.min
                    this.max = voiceFeature.max
                })
            }
        }.toTypedArray()
        return AcousticVF().apply {
            this.type = ""
            this.voiceFeatures = voiceFeatures
        }
    }

    /**
     * Returns the first voice feature whose code matches [vfName], or null if there is none.
     */
    private fun getAcousticVF(
        vfName: String,
        voiceFeaturesList: Array<VoiceFeature>
    ): VoiceFeature? {
        val arrayListOfVFConfig = arrayListOf<VoiceFeature>()
        voiceFeaturesList.forEach { voiceFeature ->
            if (voiceFeature.code == vfName) arrayListOfVFConfig.add(voiceFeature)
        }
        return if (arrayListOfVFConfig.isNotEmpty()) arrayListOfVFConfig[0] else null
    }
}
