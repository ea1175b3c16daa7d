/*
 * Throws CryptoException2 with the caller's message when data is null or zero-length; otherwise it
 * returns without effect.
 */
package com.dalleria.mvaccine.crypto;

/** Refuses a decryption that gave nothing. */
public final class IntegrityChecker {
    private IntegrityChecker() {
    }

    public static void check(String message, byte[] data) throws CryptoException2 {
        if (data == null || data.length == 0) {
            throw new CryptoException2(message);
        }
    }
}
