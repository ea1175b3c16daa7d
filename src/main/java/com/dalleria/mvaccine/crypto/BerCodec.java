/*
 * Reads and writes BER tag-length-value elements held in byte arrays. Each reader takes an array
 * and an offset, checks the expected tag, decodes the length with readLength and returns a
 * TlvField whose consumed count tells the caller how far to advance. readSet, readSequence and
 * readContextTag report only the header, so callers walk the contents themselves. The writers emit
 * the same short, 0x81 and 0x82 length forms that readLength accepts. Bad tags or ranges raise
 * CryptoException2, while reading past the array end throws ArrayIndexOutOfBoundsException.
 */
package com.dalleria.mvaccine.crypto;

public final class BerCodec
{
    public static final byte BOOLEAN = 0x01;
    public static final byte INTEGER = 0x02;
    public static final byte BIT_STRING = 0x03;
    public static final byte OCTET_STRING = 0x04;
    public static final byte NULL_VALUE = 0x05;
    public static final byte OID = 0x06;
    public static final byte UTF8_STRING = 0x0C;
    public static final byte IA5_STRING = 0x16;
    public static final byte PRINTABLE_STRING = 0x13;
    public static final byte UTC_TIME = 0x17;
    public static final byte GENERALIZED_TIME = 0x18;
    public static final byte CONTEXT_0 = (byte) 0xA0;
    public static final byte SET = 0x31;
    public static final byte SEQUENCE = 0x30;

    /**
     * Returns the content without its leading unused-bits byte, which goes into unusedBits.
     * Example: 03 03 00 AB CD gives unusedBits 0, bytes AB CD, length 2 and consumed 5.
     */
    public TlvField readBitString(byte[] data, int offset) throws CryptoException2
    {
        TlvField field;

        byte[] buffer;

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        if (tag != BIT_STRING)
            throw new CryptoException2(NativeSigner.revealString(""));

        field = readLength(data, dataOffset);
        dataOffset += field.consumed;
        // A zero length has no room for the unused-bits byte, and the decrement below would make
        // it negative.
        if (field.length < 1)
            throw new CryptoException2(NativeSigner.revealString(""));
        checkRange(data, dataOffset, field.length);

        field.unusedBits = data[dataOffset++];
        field.length--;

        buffer = new byte[field.length];
        System.arraycopy(data, dataOffset, buffer, 0, field.length);
        field.bytes = buffer;
        dataOffset += field.length;

        field.consumed = dataOffset - offset;

        return field;
    }

    /**
     * Prefixes the first length bytes of data with tag and a length field. Below 128 the length
     * takes one byte, from 128 to 255 it is 0x81 plus one byte, and above that 0x82 plus two
     * bytes, high byte first, which holds up to 65535. Example: length 300 gives 82 01 2C and a
     * 304-byte result.
     */
    public byte[] encodeTlv(byte tag, byte[] data, int length )
    {
        byte[] result;

        int position = 1;

        if (length >= 128 && length < 256) // Byte
        {
            result = new byte[length + 3];
            result[0] = tag;
            result[1] = (byte)0x81;
            result[2] = (byte)(length % 256);
            position = 3;
        }
        else if (length >= 256) //@off // Short
        {
            result = new byte[length + 4];
            result[0] = tag;
            result[1] = (byte)0x82;
            result[2] = (byte)(length / 256);
            result[3] = (byte)(length % 256);
            position = 4;
        }
        else
        {
            result = new byte[length + 2];
            result[0] = tag;
            result[1] = (byte)(length % 256);
            position = 2;
        }
        //@on
        System.arraycopy(data, 0, result, position, length);

        return result;
    }

    /**
     * Decodes only the length field at offset, and consumed is its size (1, 2 or 3). Any first
     * byte of 0x80 or above other than 0x81 is read as the two-byte form. Example: 82 01 2C gives
     * length 300, consumed 3. Nothing is bounds-checked here, so readers call checkRange
     * afterwards.
     */
    public TlvField readLength(byte[] data, int offset)
    {
        TlvField field = new TlvField();

        int dataOffset = offset;

        int next = toUnsigned(data[dataOffset++]);

        if (next < 0x80) //@off // length only byte
            field.length = next;
        else  if (next == 0x81) // length byte
            field.length = toUnsigned(data[dataOffset++]);
        else // length short
            field.length = toUnsigned(data[dataOffset++]) * 256 + toUnsigned(data[dataOffset++]);
        //@on
        field.consumed = dataOffset - offset;

        return field;
    }

    public TlvField readIa5String(byte[] data, int offset) throws CryptoException2
    {
        TlvField field;

        byte[] buffer;

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        if (tag != IA5_STRING)
            throw new CryptoException2(AsnReader.revealString(""));

        field = readLength(data, dataOffset);
        dataOffset += field.consumed;
        // Ensures the claimed content fits in the array before it is allocated and copied.
        checkRange(data, dataOffset, field.length);

        buffer = new byte[field.length];
        System.arraycopy(data, dataOffset, buffer, 0, field.length);
        field.bytes = buffer;
        dataOffset += field.length;

        field.consumed = dataOffset - offset;

        return field;
    }

    /**
     * Returns a copy of the content. consumed covers tag, length field and content, so offset +
     * consumed is the next element. Example: 04 02 AA BB gives bytes AA BB, consumed 4.
     */
    public TlvField readOctetString(byte[] data, int offset) throws CryptoException2
    {
        TlvField field;

        byte[] buffer;

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        if (tag != OCTET_STRING)
            throw new CryptoException2(AsnReader.revealString(""));

        field = readLength(data, dataOffset);
        dataOffset += field.consumed;
        checkRange(data, dataOffset, field.length);

        buffer = new byte[field.length];
        System.arraycopy(data, dataOffset, buffer, 0, field.length);
        field.bytes = buffer;
        dataOffset += field.length;

        field.consumed = dataOffset - offset;

        return field;
    }

    public byte[] wrapSet(byte[] data)
    {
        return encodeTlv(SET, data);
    }

    public byte[] wrapSequence(byte[] data)
    {
        return encodeTlv(SEQUENCE, data);
    }

    public byte[] wrapPrimitiveContext(byte[] data, byte tagNumber)
    {
        // Context-specific primitive tag. Example: tagNumber 2 gives 0x82.
        byte tag = (byte)(0x80 + tagNumber);
        return encodeTlv(tag, data);
    }

    /**
     * Returns an empty array for zero rather than an INTEGER element. Otherwise it drops leading
     * zero bytes from buffer[0..3], read most significant first. Example: if intToBytes yields 00
     * 00 00 C8, index stops at 3, steps back to 2 for the sign, and the result is 02 02 00 C8.
     */
    public byte[] encodeInteger(int value)
    {
        byte[] buffer = FileUtils2.intToBytes(value);

        if (value == 0x0)
            return new byte[] {};

        int index = 0;
        //@off
        while (index < 4 && buffer[index] == 0x0)
            index++;
        //@on
        // A positive value whose top byte has the high bit set keeps one zero byte, or it reads back negative
        if (index > 0 && (buffer[index] & 0x80) != 0)
            index--;
        // Two header bytes plus 4 - index content bytes. The length is at most 4, so the short
        // form always fits.
        byte[] result = new byte[6 - index];
        result[0] = INTEGER;
        result[1] = (byte) (4 - index);

        System.arraycopy(buffer, index, result, 2, 4 - index);

        return result;
    }

    /**
     * Returns just the length field encodeTlv writes after the tag. field.length is its byte count
     * and field.bytes holds it. Example: 200 gives length 2, bytes 81 C8.
     */
    public TlvField encodeLengthField(int length)
    {
        TlvField field = new TlvField();

        if (length >= 128 && length < 256)
        {
            field.length = 2;
            field.bytes = new byte[2];
            field.bytes[0] = (byte) (0x81);
            field.bytes[1] = (byte) (length % 256);
        }
        else if (length >= 256)
        {
            field.length = 3;
            field.bytes = new byte[3];
            field.bytes[0] = (byte) (0x82);
            field.bytes[1] = (byte) (length / 256);
            field.bytes[2] = (byte) (length % 256);
        }
        else
        {
            field.length = 1;
            field.bytes = new byte[1];
            field.bytes[0] = (byte) (length % 256);
        }

        return field;
    }

    /**
     * Decodes a signed two's-complement value into value and keeps the raw content in bytes.
     * Example: 02 02 FF 38 gives -256 from the first byte plus 0x38, so -200, consumed 4. Empty
     * content leaves value 0.
     */
    public TlvField readInteger(byte[] data, int offset) throws CryptoException2
    {
        TlvField field;

        byte[] buffer;

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        //@off
        if (tag != INTEGER)
            throw new CryptoException2(AsnReader.revealString(""));
        //@on
        field = readLength(data, dataOffset);
        dataOffset += field.consumed;
        checkRange(data, dataOffset, field.length);

        buffer = new byte[field.length];
        System.arraycopy(data, dataOffset, buffer, 0, field.length);
        field.bytes = buffer;

        int p;
        int shift;
        for (int i = 1; i <= field.length; i++)
        {
            shift = (field.length - i) * 8;
            // Only the first byte keeps its sign. Later bytes are masked to 0..255 so they only
            // add. This line also advances dataOffset past the content.
            p = (i == 1 ? data[dataOffset++] : toUnsigned(data[dataOffset++])) << shift;
            field.value += p;
        }

        field.consumed = dataOffset - offset;

        return field;
    }

    public static String decode(Object value) {
        return revealString(value);
    }

    public static String decodeString(Object value) {
        return revealString(value);
    }

    public static String unscramble(Object value) {
        return revealString(value);
    }

    // Decodes an obfuscated string by XOR-ing characters from the end with alternating keys
    public static String revealString(Object obj)
    {
        String text = (String) obj;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Pairs run from the end: the character at an even distance from the last gets 0x6f, the
        // one before it 0x23. For odd lengths the first character gets 0x6f and the break ends the
        // loop. XOR is its own inverse, so two applications return the input.
        while (i >= 0)
        {
            chars[i] = (char) (text.charAt(i) ^ 0x6f);
            int previous = i - 1;
            if (previous < 0)
                break;
            chars[previous] = (char) (text.charAt(previous) ^ 0x23);
            i -= 2;
        }
        return new String(chars);
    }

    /**
     * Widens without sign extension. Example: (byte) 0x81 gives 129, not -127.
     */
    public int toUnsigned(byte b)
    {
        return b & 0xFF;
    }

    private void checkRange(byte[] data, int offset, int length) throws CryptoException2
    {
        // Testing length against data.length - offset avoids the int overflow that offset + length
        // could hit.
        if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset)
            throw new CryptoException2(AsnReader.revealString(""));
    }

    /**
     * Not an ordering. Unequal lengths give the length difference. Otherwise the result is the
     * 1-based position of the first differing byte, or 0 when the arrays are equal. Example:
     * {1,2,3} and {1,9,3} give 2.
     */
    public int compareBytes(byte[] first, byte[] second)
    {
        if (first.length != second.length)
            return first.length - second.length;

        for (int i = 0; i < first.length; i++)
            if (first[i] != second[i])
                return i + 1;

        return 0;
    }

    /**
     * Accepts only 01 01 xx. Any nonzero content byte means true, and consumed is always 3.
     */
    public TlvField readBoolean(byte[] data, int offset) throws CryptoException2
    {
        TlvField field = new TlvField();

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        // @off
        if (tag != BOOLEAN)
            throw new CryptoException2(AsnReader.revealString(""));

        byte length = data[dataOffset++];
        if (length != 1)
            throw new CryptoException2(NativeSigner.revealString(""));

        byte value = data[dataOffset++];
        if (value == 0)
            field.booleanValue = false;
        else
            field.booleanValue = true;
        // @on
        field.consumed = dataOffset - offset;

        return field;
    }

    public TlvField readOid(byte[] data, int offset) throws CryptoException2
    {
        TlvField field;

        byte[] buffer;

        int dataOffset = offset;

        byte tag = data[dataOffset++];
        if (tag != OID)
            throw new CryptoException2(NativeSigner.revealString(""));

        field = readLength(data, dataOffset);
        dataOffset += field.consumed;
        checkRange(data, dataOffset, field.length);

        buffer = new byte[field.length];
        System.arraycopy(data, dataOffset, buffer, 0, field.length);
        field.bytes = buffer;
        dataOffset += field.length;

        field.consumed = dataOffset - offset;

        return field;
    }

    public TlvField readContextTag(byte[] data, int offset) throws CryptoException2
    {
        int unsignedTag, contextTag;
        //@off
        int dataOffset = offset;

        unsignedTag = toUnsigned(data[dataOffset++]);

        // Top bits 10 mark the context-specific class, and bit 5 separates primitive (0x80–0x9F)
        // from constructed (0xA0–0xBF). Subtracting 128 or 160 leaves the low five bits. Example:
        // 0xA3 gives constructed 3, 0x83 primitive 3.
        if ((unsignedTag >>> 6) == 2)
        {
            if ((unsignedTag >>> 5) == 4)
                contextTag = unsignedTag - 128; // primitive
            else
                contextTag = unsignedTag - 160; // constructed
        }
        else
            throw new CryptoException2(NativeSigner.revealString(""));

        TlvField field = readLength(data, dataOffset);
        // The content is not skipped, and the caller steps over field.length itself.
        field.consumed++; // because of tag width
        field.tagNumber = contextTag;

        return field;
    }

    public byte[] wrapOctetString(byte[] data)
    {
        return encodeTlv(OCTET_STRING, data);
    }

    public byte[] wrapContextTag(byte[] data, byte tagNumber)
    {
        // tagNumber - 96 wraps as a byte to 0xA0 + tagNumber. Example: 1 gives 0xA1.
        byte tag = (byte)((tagNumber - 96));
        return encodeTlv(tag, data);
    }

    public TlvField readSet(byte[] data, int offset) throws CryptoException2
    {
        byte tag = data[offset];
        if (tag != SET)
            throw new CryptoException2(AsnReader.revealString(""));

        // consumed counts tag and length field only, so offset + consumed is the first content
        // byte. The length is not range-checked here, and the same holds in readSequence.
        TlvField field = readLength(data, offset + 1);
        field.consumed++; // because of tag width

        return field;
    }

    public TlvField readSequence(byte[] data, int offset) throws CryptoException2
    {
        byte tag = data[offset];
        if (tag != SEQUENCE)
            throw new CryptoException2(NativeSigner.revealString(""));

        TlvField field = readLength(data, offset + 1);
        field.consumed++; // because of tag width

        return field;
    }

    public byte[] encodeTlv(byte tag, byte[] data)
    {
        return encodeTlv(tag, data, data.length);
    }

    /**
     * Returns 0 when all count bytes match, else the 1-based position of the first mismatch.
     * Callers test for 0 to find a known pattern at an offset.
     */
    public int matchAt(byte[] first, int index1, byte[] second, int index2, int count)
    {
        for (int i = 0; i < count; i++)
            if (first[i + index1] != second[i + index2])
                return i + 1;

        return 0;
    }

    public int compareBytes(byte[] first, int index1, byte[] second, int index2, int count)
    {
        return matchAt(first, index1, second, index2, count);
    }

    public int matchBytes(byte[] first, int index1, byte[] second, int index2, int count)
    {
        return matchAt(first, index1, second, index2, count);
    }

    public int compare(byte[] first, byte[] second)
    {
        return compareBytes(first, second);
    }

    /**
     * Uses the two-argument compareBytes, so the result is 0 only for equal arrays and otherwise
     * the length difference or first-mismatch position.
     */
    public int constantTimeEquals(byte[] first, byte[] second)
    {
        return compareBytes(first, second);
    }

    public TlvField readTlv(byte[] data, int offset) throws CryptoException2
    {
        // readTlv and readPrimitive accept only the INTEGER tag.
        return readInteger(data, offset);
    }

    public TlvField readPrimitive(byte[] data, int offset) throws CryptoException2
    {
        return readInteger(data, offset);
    }

    public int peekTag(byte tag)
    {
        return toUnsigned(tag);
    }
}
