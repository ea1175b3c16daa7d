package com.galmeto.edge.repo

import com.galmeto.edge.model.Status
import com.galmeto.edge.model.TokenResponse
import com.galmeto.edge.model.UserDetails
import com.galmeto.edge.model.UserDetailsEntity
import com.galmeto.edge.model.UserDetailsResponse

/**
 * Data store repository which does not bother about the data source.
 */
interface MeteringRepo {

    /**
     * The returned token is the accessToken argument that the two other remote calls expect.
     */
    suspend fun getAccessToken(authHeader: String): Result<TokenResponse>

    suspend fun getUserStatus(accessToken: String): Result<Status>

    suspend fun postUserMetaData(accessToken: String, userDetailsList: List<UserDetails>): Result<UserDetailsResponse>

    suspend fun insertUserDetails(userDetailsEntity: UserDetailsEntity)

    suspend fun removeUserDetails(userDetailsEntity: UserDetailsEntity)

    /**
     * Its element type matches what postUserMetaData takes, so stored details can be posted as
     * read.
     */
    suspend fun getUserDetailsList(): List<UserDetails>

    suspend fun removeAllUserDetails()

    /**
     * Removes the stored records these details were read from: the same user, measure and session.
     */
    suspend fun removeUserDetails(userDetailsList: List<UserDetails>)
}
