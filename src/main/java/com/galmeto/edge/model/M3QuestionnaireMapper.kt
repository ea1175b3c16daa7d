/*
 * Loads M3Questions.json from the app's assets and parses it with Gson into an M3Questionnaire,
 * returning null on any exception, such as a missing asset or malformed JSON.
 */
package com.galmeto.edge.model

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader

object M3QuestionnaireMapper {
    fun convertJsonToM3Questionnaire(context: Context): M3Questionnaire? {
        return try {
            val inputStream = context.applicationContext.assets.open("M3Questions.json")
            val reader = BufferedReader(InputStreamReader(inputStream))
            val gson = Gson()
            reader.use { gson.fromJson(it, M3Questionnaire::class.java) }
        } catch (e: Exception) {
            null
        }
    }
}
