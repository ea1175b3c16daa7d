/*
 * Walks a SEQUENCE of elements, each a SEQUENCE holding a known identifier pattern, an optional
 * BOOLEAN and an OCTET STRING. A copy of each recognised value is kept in the public fields.
 * parseFields steps through the outer content by calling parseField, which returns the bytes it
 * took so the next call starts right after. Unrecognised elements are skipped whole by their
 * SEQUENCE length. The constructor runs the parse, so the fields are filled once it returns.
 */
package com.dalleria.mvaccine.crypto;

public final class CertificateParser
{
    public BerCodec codec = new BerCodec();
    /**
     * Built from the EXTENSIONS_OID element's content. That element's optional BOOLEAN sets
     * approved.
     */
    AsnReader extensions = null;
    public byte[] certHash = null;
    public byte[] certSerial = null;
    public byte[] signatureValue = null;
    public byte[] signatureAlgorithm = null;
    public byte[] cipherIv = null;
    public byte[] extraBytes = null;
    public byte[] keyData = null;

    /**
     * Both flags stay false when their element has no BOOLEAN.
     */
    boolean critical = false;
    boolean approved = false;
    /**
     * Bytes consumed from the constructor's offset, outer header included.
     */
    int parsedLength;

    /**
     * Returns the bytes consumed from index. Patterns are tried in order and the first match wins.
     * offset then moves past the pattern's full length, so each pattern must span the identifier
     * exactly as it appears in data.
     */
    public int parseField(byte[] data, int index) throws CryptoException2
    {
        int offset = index;

        // 30 - SEQUENCE
        TlvField header = codec.readSequence(data, offset);

        // 06 - Object Identifier
        offset += header.consumed;

        // A pattern running past the end of data throws ArrayIndexOutOfBoundsException.
        if (codec.matchAt(AsnTags.CERT_HASH_OID, 0, data, offset, AsnTags.CERT_HASH_OID.length) == 0)
        {
            offset += AsnTags.CERT_HASH_OID.length;
            // In this branch and the next, the OCTET STRING must follow the identifier directly. A
            // BOOLEAN there fails its tag check.
            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            certHash = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, certHash, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.CERT_SERIAL_OID, 0, data, offset, AsnTags.CERT_SERIAL_OID.length) == 0)
        {
            offset += AsnTags.CERT_SERIAL_OID.length;
            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            certSerial = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, certSerial, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.SIGNATURE_VALUE_OID, 0, data, offset,AsnTags.SIGNATURE_VALUE_OID.length) == 0)
        {
            offset += AsnTags.SIGNATURE_VALUE_OID.length;

            // The tag byte is peeked because the BOOLEAN is optional. Without it, the OCTET STRING
            // starts right after the identifier.
            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                TlvField field = codec.readBoolean(data, offset);
                critical = field.booleanValue;
                offset += field.consumed;
            }
            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            signatureValue = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, signatureValue, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.EXTENSIONS_OID, 0, data, offset, AsnTags.EXTENSIONS_OID.length) == 0)
        {
            offset += AsnTags.EXTENSIONS_OID.length;

            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                TlvField field = codec.readBoolean(data, offset);
                approved = field.booleanValue;
                offset += field.consumed;
            }
            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            extensions = new AsnReader(field.bytes);
        }
        else if (codec.matchAt(AsnTags.SIGNATURE_ALGORITHM_OID, 0, data, offset, AsnTags.SIGNATURE_ALGORITHM_OID.length) == 0)
        {
            offset += AsnTags.SIGNATURE_ALGORITHM_OID.length;

            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                // Read only to step over it. The value is discarded here and in the two branches
                // below.
                TlvField field = codec.readBoolean(data, offset);
                offset += field.consumed;
            }

            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            signatureAlgorithm = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, signatureAlgorithm, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.CIPHER_IV_OID, 0, data, offset, AsnTags.CIPHER_IV_OID.length) == 0)
        {
            offset += AsnTags.CIPHER_IV_OID.length;

            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                TlvField field = codec.readBoolean(data, offset);
                offset += field.consumed;
            }

            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            cipherIv = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, cipherIv, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.EXTRA_BYTES_OID, 0, data, offset,
                AsnTags.EXTRA_BYTES_OID.length) == 0)
        {
            offset += AsnTags.EXTRA_BYTES_OID.length;

            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                TlvField field = codec.readBoolean(data, offset);
                offset += field.consumed;
            }

            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            extraBytes = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, extraBytes, 0, field.bytes.length);
        }
        else if (codec.matchAt(AsnTags.KEY_DATA_OID, 0, data, offset,
                AsnTags.KEY_DATA_OID.length) == 0)
        {
            offset += AsnTags.KEY_DATA_OID.length;

            int c = data[offset];
            if (c == BerCodec.BOOLEAN)
            {
                TlvField field = codec.readBoolean(data, offset);
                offset += field.consumed;
            }

            TlvField field = codec.readOctetString(data, offset);
            offset += field.consumed;
            keyData = new byte[field.bytes.length];
            System.arraycopy(field.bytes, 0, keyData, 0, field.bytes.length);
        }
        // else skip unknown field
        else
            offset += header.length;

        return offset - index;
    }

    /**
     * Returns the bytes consumed from offset, outer header included. The do-while calls parseField
     * at least once, even for an empty SEQUENCE. Example: an outer 30 0A stops once consumed
     * reaches 12.
     */
    public int parseFields(byte[] data, int offset) throws CryptoException2
    {
        TlvField field = codec.readSequence(data, offset);
        int length = field.length;
        int position = offset + field.consumed;

        int consumed = 0;

        do
        {
            position += parseField(data, position);
            if (position < 0)
                throw new CryptoException2(FileUtils2.revealString((Object) ""));
            consumed = position - offset;
        }
        while (consumed < length + field.consumed);

        return consumed;
    }

    public CertificateParser(byte[] data, int offset) throws CryptoException2
    {
        parsedLength = parseFields(data, offset);
    }
}
