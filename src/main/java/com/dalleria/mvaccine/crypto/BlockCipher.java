package com.dalleria.mvaccine.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digest with the update / doFinal interface of the package's SHA-256 code. */
public final class BlockCipher {
    private final MessageDigest digest;

    public BlockCipher() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    /** Writes the 20-byte digest at offset and starts over; returns its length. */
    public int doFinal(byte[] out, int offset) {
        byte[] hash = digest.digest();
        System.arraycopy(hash, 0, out, offset, hash.length);
        return hash.length;
    }

    /** The digest of data alone. */
    public byte[] process(byte[] data) {
        digest.reset();
        return digest.digest(data);
    }
}
