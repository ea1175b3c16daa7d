package com.galmeto.edge.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * The "SondeSharedPrefImpl" class is responsible for providing secure access to Sonde-related shared preferences,
 * particularly those associated with sensitive data, such as access tokens, client status, and session counts.
 *
 * It encrypts and securely stores data related to user preferences, client information, and session counts.
 *
 * @param context The context in which to access the shared preferences, required for encryption.
 */
internal class SondeSharedPrefImpl private constructor(context: Context) : SondeSharedPref {
    /**
     * Generate or retrieve a master encryption key using the AES256_GCM scheme.
     */
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    /**
     * Configure an EncryptedSharedPreferences instance for secure data storage.
     * This provides encryption of keys and values to protect Sonde-related data.
     */
    private val sharedPref: SharedPreferences = EncryptedSharedPreferences.create(
        SONDE_PREFS, masterKeyAlias,
        context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * A missing key reads as an empty string. The count properties read 0 when their key is
     * missing.
     */
    override var accessToken: String
        get() = sharedPref.getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(value) {
            // apply() updates the in-memory value at once and writes to disk in the background,
            // without reporting whether the write failed.
            sharedPref.edit().putString(KEY_ACCESS_TOKEN, value).apply()
        }

    override var mfSessionCount: Int
        get() = sharedPref.getInt(KEY_MF_SESSION_COUNT, 0)
        set(value) {
            sharedPref.edit().putInt(KEY_MF_SESSION_COUNT, value).apply()
        }

    override var respSessionCount: Int
        get() = sharedPref.getInt(KEY_RESP_SESSION_COUNT, 0)
        set(value) {
            sharedPref.edit().putInt(KEY_RESP_SESSION_COUNT, value).apply()
        }

    override var sondeId: String
        get() = sharedPref.getString(KEY_SONDE_ID, "") ?: ""
        set(value) {
            sharedPref.edit().putString(KEY_SONDE_ID, value).apply()
        }

    override var clientStatus: String
        get() = sharedPref.getString(KEY_CLIENT_STATUS, "") ?: ""
        set(value) {
            sharedPref.edit().putString(KEY_CLIENT_STATUS, value).apply()
        }

    override var authHeader: String
        get() = sharedPref.getString(KEY_AUTH_HEADER, "") ?: ""
        set(value) {
            sharedPref.edit().putString(KEY_AUTH_HEADER, value).apply()
        }

    override var m3SessionCount: Int
        get() = sharedPref.getInt(KEY_M3_SESSION_COUNT, 0)
        set(value) {
            sharedPref.edit().putInt(KEY_M3_SESSION_COUNT, value).apply()
        }

    /**
     * The constructor is private, so instances are only created through getSondeSharedPrefs.
     */
    companion object {
        /**
         * Name for the encrypted shared preferences.
         */
        private const val SONDE_PREFS = "sonde_shared_prefs"

        /**
         * Key for storing the Sonde user's access token.
         */
        private const val KEY_ACCESS_TOKEN = "key_access_token"

        /**
         * Key for storing the Sonde user's authorization header.
         */
        private const val KEY_AUTH_HEADER = "key_auth_header"

        /**
         * Key for storing Mental Fitness session count.
         */
        private const val KEY_MF_SESSION_COUNT = "key_mf_session_count"

        /**
         * Key for storing Respiratory session count.
         */
        private const val KEY_RESP_SESSION_COUNT = "key_resp_session_count"

        /**
         * Key for storing the Sonde ID associated with the user.
         */
        private const val KEY_SONDE_ID = "key_sonde_id"
        /**
         * Renaming any key makes the values already stored under the old name unreachable, and
         * reads return the defaults.
         */
        private const val KEY_CLIENT_STATUS = "key_client_status"
        private const val KEY_M3_SESSION_COUNT = "key_m3_session_count"

        /**
         * Singleton reference to the SondeSharedPref instance providing access to shared preferences.
         */
        @Volatile
        private var instance: SondeSharedPref? = null

        /**
         * Get an instance of the SondeSharedPref interface for accessing Sonde-related shared preferences.
         *
         * @param context The context in which to access the shared preferences.
         * @return An instance of the SondeSharedPref interface for accessing Sonde-related shared preferences.
         */
        fun getSondeSharedPrefs(context: Context): SondeSharedPref {
            // Once an instance is stored, later calls return it and ignore the context they pass.
            return instance ?: synchronized(this) {
                // The master key comes from MasterKeys.getOrCreate, so every instance opens the
                // same encrypted file with the same key.
                instance ?: SondeSharedPrefImpl(context).also {
                    instance = it
                }
            }
        }

    }
}
