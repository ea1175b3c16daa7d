/*
 * Suspending network contract: fetch a token, query the status, upload user details. Every call
 * returns a Result.
 */
package com.galmeto.edge.repo

import com.galmeto.edge.model.Status
import com.galmeto.edge.model.TokenResponse
import com.galmeto.edge.model.UserDetails
import com.galmeto.edge.model.UserDetailsResponse

interface MeteringRemoteRepository {
    suspend fun getAccessToken(authHeader: String): Result<TokenResponse>

    suspend fun getUserStatus(accessToken: String): Result<Status>

    suspend fun postUserMetaData(
        accessToken: String,
        userDetailsList: List<UserDetails>
    ): Result<UserDetailsResponse>
}
