/*
 * Builds an HTTP Basic Authorization value: "clientId:secret" Base64-encoded without line breaks
 * and prefixed with "Basic ".
 */
package com.galmeto.edge.network.utils

import android.util.Base64

internal object AuthHeaderGen {
    fun setAuthHeader(clientId: String, clientSecrete: String): String {
        val credentials = "$clientId:$clientSecrete"
        val encodedCredentials = Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        return "Basic $encodedCredentials"
    }
}
