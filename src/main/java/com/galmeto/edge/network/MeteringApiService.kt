/*
 * Declares two Retrofit suspend calls to the metering server, and each passes the caller's
 * Authorization value through unchanged as a header.
 */
package com.galmeto.edge.network

import com.galmeto.edge.model.Status
import com.galmeto.edge.model.UserDetailsList
import com.galmeto.edge.model.UserDetailsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The metering server: the client's status and usage configuration, and the usage upload. */
interface MeteringApiService {
    /**
     * The path starts with a slash, so Retrofit resolves it against the base URL's host and drops
     * any path the base URL has.
     */
    @GET("/platform/v1/client/status/")
    suspend fun getUserStatus(@Header("Authorization") authHeader: String): Status

    /**
     * The usage list is sent as the request body.
     */
    @POST("/platform/v1/usage/")
    suspend fun postUserDetailsData(
        @Header("Authorization") authHeader: String,
        @Body userDetailsRequest: UserDetailsList
    ): UserDetailsResponse
}
