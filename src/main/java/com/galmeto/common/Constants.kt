/*
 * Shared string constants: data folder names, including a nested "sp/fe" path, a CSV file
 * extension, and substrings used in file names.
 */
package com.galmeto.common

class Constants {
    companion object {
        const val ML_DATA_FOLDER_NAME = "ml"
        const val SP_DATA_FOLDER_NAME = "sp"
        const val SP_FE_DATA_FOLDER_NAME = "sp/fe"
        const val SP_ELCK_DATA_FOLDER_NAME = "elck"
        const val CSV_FILE_EXTENSION = ".csv"
        const val SUBSTRING_SPEECH_FE = "_speech_fe"
        const val SUBSTRING_PYLMK_TEMP = "_pylmk_tmp"
        const val SUBSTRING_QOS_SNR = "_Qos_SNR"
        const val SUBSTRING_ONLY_ML_VAD = "_only_ml_vad"
        const val SUBSTRING_VOICE_SUFFICIENCY = "_voice_sufficiency"
    }
}
