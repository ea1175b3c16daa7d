package com.dalleria.mvaccine.crypto;

/** Base64 text of bytes, as bytes. */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
