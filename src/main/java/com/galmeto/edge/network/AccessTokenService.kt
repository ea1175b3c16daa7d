/*
 * Declares the Retrofit call that posts a form-encoded client-credentials grant, with a
 * caller-supplied Authorization header, to the token endpoint and returns the parsed
 * TokenResponse.
 */
package com.galmeto.edge.network

import com.galmeto.edge.model.TokenResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AccessTokenService {
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("/platform/v1/oauth2/token/")
    suspend fun getAccessToken(
        @Header("Authorization") authToken: String,
        @Field("grant_type") fieldValue: String
    ): TokenResponse
}
