/*
 * Declares the two suspend POST endpoints used through Retrofit: one sends an access request and
 * one sends a result for a given id. Both return the raw Response.
 */
package com.gardadex.aos.api.data.service

import com.gardadex.aos.api.data.dto.AppAccessRequestDto
import com.gardadex.aos.api.data.dto.AppAccessResponseDto
import com.gardadex.aos.api.data.dto.RomResultRequestDto
import com.gardadex.aos.api.data.dto.RomResultResponseDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {
    @POST("/api/everex-rom/v1/measure/access")
    suspend fun getEnterService(@Body data: AppAccessRequestDto): Response<AppAccessResponseDto>

    /**
     * The id argument fills the {id} path segment.
     */
    @POST("/api/everex-rom/v1/measure/result/{id}")
    suspend fun getResultService(@Path("id") id: String, @Body data: RomResultRequestDto): Response<RomResultResponseDto>
}
