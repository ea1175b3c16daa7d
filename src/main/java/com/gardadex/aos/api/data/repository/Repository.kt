/*
 * Thin layer over ApiService that forwards each request and turns any thrown exception into a
 * printed stack trace and a null result. Callers therefore get either a Retrofit Response, which
 * may still be a non-2xx reply, or null, and must check for both.
 */
package com.gardadex.aos.api.data.repository

import com.gardadex.aos.api.data.dto.AppAccessRequestDto
import com.gardadex.aos.api.data.dto.AppAccessResponseDto
import com.gardadex.aos.api.data.dto.RomResultRequestDto
import com.gardadex.aos.api.data.dto.RomResultResponseDto
import com.gardadex.aos.api.data.service.ApiService
import retrofit2.Response

class Repository(private val apiService: ApiService) {

    suspend fun getEnterService(data: AppAccessRequestDto): Response<AppAccessResponseDto>? {
        return try {
            apiService.getEnterService(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getRomResult(id: String, data: RomResultRequestDto): Response<RomResultResponseDto>? {
        return try {
            apiService.getResultService(id, data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
