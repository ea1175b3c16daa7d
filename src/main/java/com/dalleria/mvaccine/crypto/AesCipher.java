package com.dalleria.mvaccine.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC of the package: encrypt(data, key, iv) / decrypt(data, key, iv). A key that is not 16, 24
 * or 32 bytes long is replaced by the first 16 bytes of its SHA-256; the IV is cut or zero-padded
 * to 16 bytes.
 */
public final class AesCipher {
    private static byte[] key(byte[] key) throws GeneralSecurityException {
        if (key.length == 16 || key.length == 24 || key.length == 32) {
            return key;
        }
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) throws CryptoException2 {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key(key), "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException2(e.getMessage());
        }
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws CryptoException2 {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws CryptoException2 {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }
}
