/*
 * Remote repository that sends each network call through SafeApiCall.safeApiCall and returns that
 * call's Result. The services are nullable, and safe calls (?.) turn a missing service into a null
 * lambda result.
 */
package com.galmeto.edge.repo

import com.galmeto.edge.model.Status
import com.galmeto.edge.model.TokenResponse
import com.galmeto.edge.model.UserDetails
import com.galmeto.edge.model.UserDetailsList
import com.galmeto.edge.model.UserDetailsResponse
import com.galmeto.edge.network.AccessTokenService
import com.galmeto.edge.network.MeteringApiService
import com.galmeto.edge.utils.SafeApiCall

/**
 * Both services are optional constructor arguments; the token service serves getAccessToken only,
 * and apiService serves the other two methods.
 */
class MeteringRemoteRepositoryImpl(
    private val apiService: MeteringApiService?,
    private val accessTokenService: AccessTokenService?
) : MeteringRemoteRepository {

    override suspend fun getAccessToken(
        authHeader: String
    ): Result<TokenResponse> {
        return SafeApiCall.safeApiCall {
            // Sends the fixed OAuth grant type client_credentials with the caller's auth header.
            accessTokenService?.getAccessToken(
                authHeader,
                fieldValue = "client_credentials"
            )
        }
    }

    override suspend fun getUserStatus(
        accessToken: String
    ): Result<Status> {
        return SafeApiCall.safeApiCall {
            // The access token goes in the authHeader parameter as given, with no prefix added
            // here.
            apiService?.getUserStatus(
                authHeader = accessToken
            )
        }
    }

    override suspend fun postUserMetaData(accessToken: String, userDetailsList: List<UserDetails>): Result<UserDetailsResponse> {
        return SafeApiCall.safeApiCall {
            // Wraps the plain list in a UserDetailsList request body before posting it.
            apiService?.postUserDetailsData(
                authHeader = accessToken,
                userDetailsRequest = UserDetailsList(
                    detailsList = userDetailsList
                )
            )
        }
    }
}
