/*
 * Holds one shared ApiService proxy, which is null whenever RetrofitUtil.retrofit is null.
 */
package com.gardadex.aos.api.data.service

import com.gardadex.aos.api.data.RetrofitUtil

val apiService = RetrofitUtil.retrofit?.create(ApiService::class.java)
