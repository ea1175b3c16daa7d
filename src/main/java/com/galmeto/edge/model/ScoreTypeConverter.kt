/*
 * Lets Room store ScoreData and AudioSufficiency as JSON text columns, using one Gson instance for
 * both directions.
 */
package com.galmeto.edge.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonParser

/*
    Converter class to inform Room DAO on how to store a nested object to DB and read from DB
*/
class ScoreTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromJson(json: String): ScoreData {
        // Gson cannot choose a sealed subtype, so the JSON is checked by key: subScore means
        // M3Score, otherwise voiceFeatures means MfScore, otherwise RespScore. Each check parses
        // the string again.
        return if (JsonParser.parseString(json).asJsonObject.get("subScore") != null) {
            gson.fromJson(json, ScoreData.M3Score::class.java)
        } else if (JsonParser.parseString(json).asJsonObject.get("voiceFeatures") != null) {
            gson.fromJson(json, ScoreData.MfScore::class.java)
        } else {
            gson.fromJson(json, ScoreData.RespScore::class.java)
        }
    }

    @TypeConverter
    fun toJson(scoreData: ScoreData): String {
        return gson.toJson(scoreData)
    }

    @TypeConverter
    fun fromJsonToAudioSufficiencyObject(json: String?): AudioSufficiency? {
        // A null column stays null rather than being parsed.
        return json?.let {
            gson.fromJson(json, AudioSufficiency::class.java)
        }
    }

    @TypeConverter
    fun audioSufficiencyObjectToJson(audioSufficiency: AudioSufficiency?): String? {
        return if (audioSufficiency == null)
            null
        else
            gson.toJson(audioSufficiency)
    }
}
