package com.galmeto.edge.network

import com.galmeto.edge.utils.Constants
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the app's description to every request under the kit's user-agent header. */
internal class UserAgentInterceptor(private val applicationInfo: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header(Constants.userAgentHeader, applicationInfo).build())
}
