/*
 * Runs one background sync. When online, it fetches an access token, saves it, asks the repository
 * for the client's status, stores that status, then starts the usage upload. When a step fails,
 * the stored status becomes ACTIVE unless it is already INACTIVE. A token request rejected with
 * HTTP 400 first marks the client INACTIVE.
 */
package com.galmeto.edge.network.utils

import android.content.Context
import com.galmeto.edge.model.Status
import com.galmeto.edge.model.TokenResponse
import com.galmeto.edge.repo.MeteringRepo
import com.galmeto.edge.service.UsageUploader
import com.galmeto.edge.utils.SondeSharedPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.HttpException

class FetchRemoteData(
    private val meteringRepo: MeteringRepo,
    private val sondeSharedPref: SondeSharedPref,
    private val usageUploader: UsageUploader
) {
    fun syncData(coroutineScope: CoroutineScope, context: Context) {

        coroutineScope.launch {

            // Offline, nothing is fetched and no upload is started.
            if (!NetworkManager.isNetworkAvailable(context)) {
                setClientStatus(!isClientStatusInactive())
                return@launch
            }

            // Awaiting the async call immediately makes it behave like a direct suspend call.
            val accessTokenDeferred =
                async { getAccessToken(sondeSharedPref.authHeader) }
            val accessTokenResult = accessTokenDeferred.await()

            if (accessTokenResult.isFailure) {

                if (accessTokenResult.exceptionOrNull() is HttpException) {

                    val httpException = (accessTokenResult.exceptionOrNull() as HttpException)

                    // HTTP 400 marks the client INACTIVE, so the setClientStatus call below leaves
                    // it unchanged.
                    if (httpException.code() == 400)
                        sondeSharedPref.clientStatus = "INACTIVE"
                }

                setClientStatus(!isClientStatusInactive())
                return@launch
            }

            val tokenResponse = accessTokenResult.getOrNull()

            if (tokenResponse == null) {
                setClientStatus(!isClientStatusInactive())
                return@launch
            }

            sondeSharedPref.accessToken = tokenResponse.accessToken

            val checkUserStatusResult = checkUserStatus(sondeSharedPref.accessToken)

            // Unlike a token failure, a status failure does not return early, so the upload below
            // still starts.
            if (checkUserStatusResult.isSuccess.not()) {
                setClientStatus(!isClientStatusInactive())
            } else {
                checkUserStatusResult.getOrNull()?.let {
                    sondeSharedPref.clientStatus = it.clientStatus
                } ?: setClientStatus(!isClientStatusInactive())
            }

            startUploadService(context)

        }
    }

    private suspend fun getAccessToken(authHeader: String): Result<TokenResponse> {
        return meteringRepo.getAccessToken(authHeader)
    }

    private suspend fun checkUserStatus(accessToken: String): Result<Status> {
        return meteringRepo.getUserStatus(accessToken)
    }

    /**
     * Passing false does nothing. Callers pass the negated inactive check, so an INACTIVE status
     * is kept and any other value becomes ACTIVE.
     */
    private fun setClientStatus(isActive: Boolean) {
        if (isActive) {
            sondeSharedPref.clientStatus = "ACTIVE"
        }
    }

    private fun isClientStatusInactive(): Boolean {
        return sondeSharedPref.clientStatus == "INACTIVE"
    }


    /**
     * Network availability is checked again because it may have dropped during the requests.
     */
    private suspend fun startUploadService(context: Context) {
        if (NetworkManager.isNetworkAvailable(context)) {
            try {
                usageUploader.startUsageUploadService(context)
            } catch (e: Exception) {
                // upload failures are ignored
            }
        }
    }
}
