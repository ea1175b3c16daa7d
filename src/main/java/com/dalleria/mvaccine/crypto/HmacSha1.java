/*
 * Computes a keyed MAC in the HMAC layout over BlockCipher's 20-byte digest. The constructor feeds
 * the key XOR 0x36 into an inner digest, and update streams message bytes into it. doFinal then
 * hashes the key XOR 0x5C followed by the 20-byte inner result. Calls go constructor, updates,
 * then doFinal.
 */
package com.dalleria.mvaccine.crypto;

public final class HmacSha1 {
    public static final int BLOCK_LENGTH = 64;
    BlockCipher innerDigest;
    public byte[] keyBlock;
    public int keyLength;

    public byte[] doFinal() {
        byte[] innerResult = new byte[20];
        this.innerDigest.doFinal(innerResult, 0);
        // Outer pad
        byte[] outerKey = new byte[64];
        for (int i = 0; i < 64; i++) {
            outerKey[i] = (byte) (this.keyBlock[i] ^ 92);
        }
        BlockCipher outerDigest = new BlockCipher();
        outerDigest.update(outerKey, 0, 64);
        outerDigest.update(innerResult, 0, 20);
        byte[] mac = new byte[20];
        outerDigest.doFinal(mac, 0);
        return mac;
    }

    public HmacSha1(byte[] key) {
        this.keyBlock = new byte[64];
        // Keys longer than 64 bytes are cut to their first 64, shorter keys leave the rest of
        // keyBlock zero, and doFinal reuses keyBlock for the outer pad.
        int copyLen = key.length > 64 ? 64 : key.length;
        this.keyLength = copyLen;
        System.arraycopy(key, 0, this.keyBlock, 0, copyLen);
        // Inner pad
        byte[] innerKey = new byte[64];
        for (int i = 0; i < 64; i++) {
            innerKey[i] = (byte) (this.keyBlock[i] ^ 54);
        }
        this.innerDigest = new BlockCipher();
        this.innerDigest.update(innerKey, 0, 64);
    }

    public void update(byte[] data) {
        this.innerDigest.update(data, 0, data.length);
    }
}
