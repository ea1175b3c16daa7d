/*
 * Encrypts and decrypts a string with AesCipher, using the bytes of the password and salt fields.
 * encryptString fills cipherBytes and decrypts them back into plainBytes. decryptToString decrypts
 * cipherBytes and decodes them with the charset from CertificateParser2.charsetOf. Failures are
 * logged, not thrown.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public final class StringCipher {
    byte[] cipherBytes;
    String password = "";
    String saltString = "";
    byte[] plainBytes ;

    /**
     * Returns an empty string when decryption fails; a charset failure also leaves the result
     * empty.
     */
    public String decryptToString() {
        String result = "";
        AesCipher aesCipher = new AesCipher();

        try {
            plainBytes = aesCipher.decrypt(cipherBytes, password.getBytes(), saltString.getBytes());
        } catch (CryptoException2 e) {
            Logger2.log(e.getMessage());
            return result;
        }
        try {
            result =  new String(plainBytes, CertificateParser2.charsetOf(""));
        } catch (UnsupportedEncodingException e) {
            Logger2.log(e.getMessage());
        }
        return result;
    }

    /**
     * If encryption throws, cipherBytes keeps its earlier value.
     */
    public void encryptString(String plainString) {
        byte[] inputBytes = plainString.getBytes();
        AesCipher aesCipher = new AesCipher();
        try {
            cipherBytes = aesCipher.encrypt(inputBytes, password.getBytes(), saltString.getBytes());
            aesCipher.encrypt(inputBytes, password.getBytes(), saltString.getBytes());
            plainBytes = aesCipher.decrypt(cipherBytes, password.getBytes(), saltString.getBytes());
        } catch (CryptoException2 e) {
            Logger2.log(e.getMessage());
        }
    }
}
