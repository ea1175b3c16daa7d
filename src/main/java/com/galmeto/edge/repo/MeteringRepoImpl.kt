package com.galmeto.edge.repo

import com.galmeto.edge.model.Status
import com.galmeto.edge.model.TokenResponse
import com.galmeto.edge.model.UserDetails
import com.galmeto.edge.model.UserDetailsEntity
import com.galmeto.edge.model.UserDetailsResponse
import com.galmeto.edge.model.mapToUserDetails

/**
 * Data store repository.
 * @property meteringRemoteRepository Remote Network service.
 * @property meteringLocalRepository Local User Info data source.
 */
class MeteringRepoImpl(
    private val meteringRemoteRepository: MeteringRemoteRepository,
    private val meteringLocalRepository: MeteringLocalRepository,
) : MeteringRepo {

    /**
     * Fetches the authentication token to enable user verification.
     */
    override suspend fun getAccessToken(authHeader: String): Result<TokenResponse> =
        meteringRemoteRepository.getAccessToken(authHeader)

    /**
     * Fetches the status of the user in metering system.
     */
    override suspend fun getUserStatus(accessToken: String): Result<Status> =
        meteringRemoteRepository.getUserStatus(accessToken)

    /**
     * Posts user details to the metering system.
     */
    override suspend fun postUserMetaData(
        accessToken: String,
        userDetailsList: List<UserDetails>,
    ): Result<UserDetailsResponse> = meteringRemoteRepository.postUserMetaData(accessToken, userDetailsList)

    /**
     * Inserts user details in local data source.
     */
    override suspend fun insertUserDetails(userDetailsEntity: UserDetailsEntity) {
        // Only the local source is written. Nothing is sent to the remote service here.
        meteringLocalRepository.insertUserDetails(userDetailsEntity)
    }

    /**
     * Removes user details from local data source.
     */
    override suspend fun removeUserDetails(userDetailsEntity: UserDetailsEntity) {
        meteringLocalRepository.removeUserDetails(userDetailsEntity)
    }

    /**
     * Fetches the list of stored user details from local data source.
     */
    override suspend fun getUserDetailsList(): List<UserDetails> = meteringLocalRepository.getUserDetailsList().map {
        // Each stored entity is mapped in turn, so the list keeps the local source's order and
        // count. An empty store gives an empty list rather than an error.
        it.mapToUserDetails()
    }

    /**
     * Removes all user details from the local data source.
     */
    override suspend fun removeAllUserDetails() {
        // Only the local store is cleared. No remote call is made.
        meteringLocalRepository.removeAllUserDetails()
    }

    override suspend fun removeUserDetails(userDetailsList: List<UserDetails>) {
        meteringLocalRepository.getUserDetailsList().filter { stored ->
            userDetailsList.any { it.sondeId == stored.sondeId && it.measureName == stored.measureName && it.sessionSequence == stored.sessionSequence }
        }.forEach { meteringLocalRepository.removeUserDetails(it) }
    }
}
