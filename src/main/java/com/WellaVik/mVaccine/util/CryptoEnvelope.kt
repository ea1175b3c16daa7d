/*
 * Wraps a JSON request in an encrypted envelope and opens encrypted responses, using CryptoHelper
 * with an AES key and IV that the caller supplies. seal stores the encrypted request and a
 * signature of the timestamp under two fields, and unseal decrypts a response and parses it. JSON
 * errors surface as RuntimeException.
 */
package com.WellaVik.mVaccine.util

import com.dalleria.mvaccine.crypto.AsnReader
import com.dalleria.mvaccine.crypto.NativeSigner
import org.json.JSONException
import org.json.JSONObject
import java.security.PublicKey

object CryptoEnvelope {
    private val emptyValue = ""

    fun seal(
        req: JSONObject,
        timestamp: String,
        aesKey: ByteArray,
        aesIV: ByteArray,
        publicKey: PublicKey
    ): JSONObject {
        val baseReq = JSONObject()

        val plaintext = req.toString()
        val t1 = CryptoHelper.encrypt(plaintext, aesKey, aesIV)
        // The timestamp is signed, not the body, using the public key together with the same AES
        // key and IV.
        val t2 = CryptoHelper.sign(timestamp, publicKey, aesKey, aesIV)

        return try {
            baseReq.put(NativeSigner.decode(""), t1)
            baseReq.put(AsnReader.decode(""), t2)
            baseReq
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    /**
     * A decrypted text that is not a JSON object throws RuntimeException, with the JSONException
     * as its cause.
     */
    fun unseal(response: String, aesKey: ByteArray, aesIV: ByteArray): JSONObject {
        val decrypt = CryptoHelper.decrypt(response, aesKey, aesIV)
        return try {
            JSONObject(decrypt)
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }
}
