/*
 * Reads and writes the two-field envelope through BerCodec. Parsing steps through the fields using
 * the consumed byte counts, and buildPayload produces the layout that the parsing constructor
 * reads back.
 */
package com.dalleria.mvaccine.crypto;

/**
 * The opened content of a password envelope: a SEQUENCE of the data and the salt, both OCTET
 * STRINGs.
 */
public final class DecryptResult {
    private final BerCodec codec = new BerCodec();
    private byte[] data;
    private byte[] salt;

    public DecryptResult() {
    }

    public DecryptResult(byte[] content) throws CryptoException2 {
        int offset = codec.readSequence(content, 0).consumed;
        TlvField dataField = codec.readOctetString(content, offset);
        data = dataField.bytes;
        offset += dataField.consumed;
        // When nothing follows the data field, the salt becomes an empty array instead of raising
        // an error.
        salt = offset < content.length ? codec.readOctetString(content, offset).bytes : new byte[0];
    }

    /**
     * Uses neither stored field; the result depends only on the two arguments.
     */
    public byte[] buildPayload(byte[] payload, byte[] salt) {
        byte[] first = codec.wrapOctetString(payload);
        byte[] second = codec.wrapOctetString(salt);
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return codec.wrapSequence(both);
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getSalt() {
        return salt;
    }
}
