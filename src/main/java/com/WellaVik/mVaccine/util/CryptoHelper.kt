package com.WellaVik.mVaccine.util

import android.util.Base64
import java.security.PublicKey
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC for a report's body and RSA for the key that opens it (CryptoEnvelope). */
object CryptoHelper {
    private fun aes(mode: Int, key: ByteArray, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }

    fun encrypt(plaintext: String, key: ByteArray, iv: ByteArray): String =
        Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(plaintext.toByteArray()), Base64.NO_WRAP)

    fun decrypt(ciphertext: String, key: ByteArray, iv: ByteArray): String =
        String(aes(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(ciphertext, Base64.NO_WRAP)))

    /** The AES key, its IV and the timestamp, sealed with the server's public key. */
    fun sign(timestamp: String, publicKey: PublicKey, key: ByteArray, iv: ByteArray): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(key + iv + timestamp.toByteArray()), Base64.NO_WRAP)
    }
}
