package com.ck.health.network.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit service for the app server. The server's address is the setting
 * "ckhealth.api.url" (a system property; runs and tests point it at the replacement server on
 * this machine).
 */
public class CkHealthApiManager {
    public static final String BASE_URL_PROPERTY = "ckhealth.api.url";
    private static final String DEFAULT_BASE_URL = "https://www.app-host.example/api/";

    private static CkHealthApiManager instance;

    private CkHealthApiService service;
    private String serviceBaseUrl;

    private CkHealthApiManager() {
    }

    public static synchronized CkHealthApiManager getInstance() {
        if (instance == null) instance = new CkHealthApiManager();
        return instance;
    }

    public synchronized CkHealthApiService createCkHealthApiService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as the screens that enqueue calls expect
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(CkHealthApiService.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }
}
