/*
 * Parses a SEQUENCE of SETs. Each SET holds a SEQUENCE with a known identifier pattern and a short
 * PrintableString or UTF8String. Each string is stored as the header, an entry, the signature or
 * the body. The constructor runs parseEntries over the outer content, records the total length,
 * then calls buildEncoded, which joins labelled text forms of the parts into encoded. Getters
 * return the stored arrays themselves, so caller changes show through.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvBlock
{
    BerCodec codec = new BerCodec();
    int totalLength = 0;
    byte[] encoded = null;
    byte[] header = null;
    public static final int MAX_ENTRIES = 10;
    /**
     * Slots from entryCount onward stay null.
     */
    byte[][] entries = new byte[MAX_ENTRIES][];
    byte[] signature = null;
    byte[] body = null;
    int entryCount = 0;

    public void setTotalLength(int length)
    {
        totalLength = length;
    }

    public void buildEncoded()  throws CryptoException2
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AsnReader.revealString(""));
        // A missing part makes textOf return null, which StringBuffer appends as the text null.
        // new String and getBytes use the platform default charset.
        buffer.append(textOf(header));
        buffer.append(',');

        for (int i = 0; i < entryCount; i++)
        {
            buffer.append(CertificateParser3.revealString(""));
            buffer.append(textOf(entries[i]));
            buffer.append(',');
        }

        buffer.append(AsnReader.revealString(""));
        buffer.append(textOf(signature));
        buffer.append(',');

        buffer.append(CertificateParser3.revealString(""));
        buffer.append(textOf(body));

        encoded = buffer.toString().getBytes();
    }

    private static String textOf(byte[] value)
    {
        return value == null ? null : new String(value);
    }

    public int parseEntry(byte[] data, int offset) throws CryptoException2
    {
        TlvField field = codec.readSet(data, offset);
        int start = offset + field.consumed;
        // The whole SET size from offset. It is returned for an unknown pattern so that SET is
        // skipped.
        int end = field.consumed + field.length;

        start += codec.readSequence(data, start).consumed;
        int consumed = 0;

        // body
        if (codec.matchAt(AsnTags.BODY_OID, 0, data, start, AsnTags.BODY_OID.length) == 0)
        {
            start += AsnTags.BODY_OID.length;
            body = readValueBytes(data, start);
            consumed = body.length;
            start += consumed;
            // The 2 covers the value's tag and its one-byte length, the only form readValueBytes
            // accepts.
            start += 2;
        }
        // signature
        else if (codec.matchAt(AsnTags.SIGNATURE_OID, 0, data, start, AsnTags.SIGNATURE_OID.length) == 0)
        {
            start += AsnTags.SIGNATURE_OID.length;
            signature = readValueBytes(data, start);
            consumed = signature.length;
            start += consumed;
            start += 2;
        }
        // entries
        else if (codec.matchAt(AsnTags.ENTRY_OID, 0, data, start, AsnTags.ENTRY_OID.length) == 0)
        {
            start += AsnTags.ENTRY_OID.length;
            entries[entryCount] = readValueBytes(data, start);
            consumed = entries[entryCount].length;
            start += consumed;
            start += 2;

            entryCount++;
            // The check follows the store, so a tenth entry is kept and then the parse fails.
            if (entryCount >= MAX_ENTRIES)
                throw new CryptoException2(AsnReader.revealString(""));
        }
        // header
        else if (codec.matchAt(AsnTags.HEADER_OID, 0, data, start, AsnTags.HEADER_OID.length) == 0)
        {
            start += AsnTags.HEADER_OID.length;
            header = readValueBytes(data, start);
            consumed = header.length;
            start += consumed;
            start += 2;
        }
        else
        {
            return end;
        }

        // SET header + SEQUENCE header + pattern + 2 + value, assuming the SET holds only that
        // SEQUENCE.
        return start - offset;
    }

    public byte[] readValueBytes(byte[] data, int offset) throws CryptoException2
    {
        byte[] result;
        int dataOffset = offset;

        byte tag = data[dataOffset++];
        if (tag != BerCodec.PRINTABLE_STRING && tag != BerCodec.UTF8_STRING)
            throw new CryptoException2(CertificateParser3.revealString(""));

        // One signed byte, so 0x80 and above read negative and are rejected. Values are capped at
        // 127 bytes. Example: 13 03 41 42 43 yields 41 42 43.
        int length = data[dataOffset++];
        if (length < 0 || length > data.length - dataOffset)
            throw new CryptoException2(CertificateParser3.revealString(""));
        result = new byte[length];
        System.arraycopy(data, offset + 2, result, 0, length);

        return result;
    }

    /**
     * Runs parseEntry at least once, and stops when consumed reaches length or turns negative.
     */
    public int parseEntries(byte[] data, int offset, int length) throws CryptoException2
    {
        int consumed = 0;
        do
        {
            consumed += parseEntry(data, offset + consumed);
        }
        while (consumed < length && consumed >= 0);

        return consumed;
    }

    public TlvBlock(byte[] data, int offset) throws CryptoException2
    {
        TlvField field = codec.readSequence(data, offset);
        int length = field.length;
        int start = offset + field.consumed;

        int consumed = parseEntries(data, start, length);
        // Example: an outer 30 20 header whose entries consume 32 bytes gives 34.
        setTotalLength(start + consumed - offset);
        buildEncoded();
    }

    public byte[] getSignature()
    {
        return signature;
    }

    public byte[] getHeader()
    {
        return header;
    }

    public int getTotalLength()
    {
        return totalLength;
    }

    public byte[][] getEntries()
    {
        return entries;
    }

    public byte[] getBody()
    {
        return body;
    }

    public byte[] getEncoded()
    {
        return encoded;
    }
}
