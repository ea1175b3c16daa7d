/*
 * Builds the shared Retrofit client. The base URL comes from a system property with a fixed
 * fallback, connections time out after five seconds, and JSON bodies convert through Gson.
 */
package com.gardadex.aos.api.data

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtil {
    /** The setting (a system property) that points the kit at its server; else the live one. */
    const val BASE_URL_PROPERTY = "gardadex.api.url"

    /**
     * Stays null until initialize runs, and each later call replaces it with a freshly built
     * instance.
     */
    var retrofit: Retrofit? = null
    val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    fun initialize() {
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.example/")!!)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
