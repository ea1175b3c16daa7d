/*
 * Sends each request once and, if the reply is 401, fetches a new access token using the stored
 * credentials header, saves it, and resends the request once with that token replacing the old
 * Authorization header. Any other reply is returned unchanged.
 */
package com.galmeto.edge.network

import com.galmeto.edge.utils.SafeApiCall
import com.galmeto.edge.utils.SondeSharedPref
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(
    private val accessTokenService: AccessTokenService,
    private val sondeSharedPref: SondeSharedPref
) :
    Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()

        var response = chain.proceed(originalRequest)
        var retried = false

        try {

            // The lock is on the class, so refreshes from every instance run one at a time, and
            // each thread that got a 401 does its own refresh in turn.
            synchronized(AuthInterceptor::class) {
                if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    var newAccessToken: String?
                    val accessTokenResult = runBlocking {
                        SafeApiCall.safeApiCall {
                            accessTokenService.getAccessToken(
                                sondeSharedPref.authHeader,
                                "client_credentials"
                            )
                        }
                    }

                    if (accessTokenResult.isSuccess) {
                        val tokenResponse = accessTokenResult.getOrNull()
                        newAccessToken = tokenResponse?.accessToken

                        if (newAccessToken != null) {
                            sondeSharedPref.accessToken = newAccessToken

                            // The header holds the bare token with no scheme prefix.
                            val newRequest = originalRequest.newBuilder()
                                .removeHeader("Authorization")
                                .addHeader("Authorization", newAccessToken)
                                .build()

                            retried = true
                            // The 401 reply must be closed before proceed is called again, because
                            // OkHttp rejects a new request while the previous response is still
                            // open.
                            response.close()
                            response = chain.proceed(newRequest)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Errors thrown by the retried request propagate. Errors during the refresh are
            // swallowed, so the original 401 response is returned.
            if (retried) throw e
            // refresh failures are ignored
        }

        return response
    }


}
