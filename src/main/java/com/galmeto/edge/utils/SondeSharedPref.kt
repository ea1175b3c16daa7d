package com.galmeto.edge.utils

/**
 * An interface that defines the contract for Sonde Shared Preferences.
 * It includes methods for managing Sonde user preferences, including
 * access token, authorization header, Sonde ID, session counts, and client status.
 */
interface SondeSharedPref {
    /**
     * Get or set the Sonde user's access token.
     *
     * @return The Sonde user's access token.
     */
    var accessToken: String

    /**
     * Get or set the Sonde ID associated with the user.
     *
     * @return The Sonde ID.
     */
    var sondeId: String

    /**
     * Get or set the client status.
     *
     * @return The client status.
     */
    var clientStatus: String

    /**
     * Get or set the authorization header for secure API requests.
     *
     * @return The authorization header.
     */
    var authHeader: String

    /**
     * Get or set the count of Mental Fitness (MF) sessions.
     *
     * @return The count of Mental Fitness sessions.
     */
    var mfSessionCount: Int

    /**
     * Get or set the count of Respiratory (RESP) sessions.
     *
     * @return The count of Respiratory sessions.
     */
    var respSessionCount: Int

    /**
     * Get or set the count of M3 sessions.
     *
     * @return The count of M3 sessions.
     */
    var m3SessionCount: Int
}
