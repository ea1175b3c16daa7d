package com.dalleria.mvaccine.crypto;

/** The extensions of a certificate: the TLV at a position, and its whole length with the header. */
public final class ExtensionBlock {
    public final byte[] content;
    public final int totalLength;

    public ExtensionBlock(byte[] data, int offset) throws CryptoException2 {
        if (offset + 1 >= data.length) {
            throw new CryptoException2(CertificateParser3.unscramble(""));
        }
        TlvField length = new BerCodec().readLength(data, offset + 1);
        int header = 1 + length.consumed;
        content = new byte[length.length];
        System.arraycopy(data, offset + header, content, 0, length.length);
        totalLength = header + length.length;
    }
}
