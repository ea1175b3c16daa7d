/*
 * Parses a DER SEQUENCE of INTEGERs into int word arrays, each paired with its significant word
 * count. parse checks that the outer SEQUENCE spans the whole input and skips the leading version
 * INTEGER. It then calls readWords eight times in a fixed order, after each call copying
 * lastWordCount into the matching count field and advancing by lastHeaderLength.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.config.ScanConfig;

public final class RsaKeyParser {
    public static final int MAX_WORDS = 64;
    public int[] modulus;
    public int modulusWords;
    public int[] prime1;
    public int prime1Words;
    public int[] prime2;
    public int prime2Words;
    public int[] exponent1;
    public int exponent1Words;
    public int[] exponent2;
    public int exponent2Words;
    public int[] coefficient;
    public int coefficientWords;
    public int[] publicExponent;
    public int publicExponentWords;
    public int[] privateExponent;
    public int privateExponentWords;

    /**
     * These hold the per-call results of readWords, which parse must read before the next call
     * overwrites them.
     */
    int lastWordCount;
    int lastHeaderLength;

    public void parse(byte[] data) throws CryptoException2 {
        BerCodec codec = new BerCodec();
        if (data == null) {
            throw new CryptoException2(PasswordCipher.decode(""));
        }
        TlvField seq = codec.readSequence(data, 0);
        int pos = seq.consumed;
        // consumed is only the outer header, so header plus length must equal the array size; any
        // trailing or missing bytes are refused.
        if (pos + seq.length != data.length) {
            throw new CryptoException2(ScanConfig.decode((Object) ""));
        }

        TlvField version = codec.readInteger(data, pos);
        pos += version.consumed;

        this.modulus = readWords(data, pos);
        this.modulusWords = lastWordCount;
        pos += lastHeaderLength;

        this.prime1 = readWords(data, pos);
        this.prime1Words = lastWordCount;
        pos += lastHeaderLength;

        this.privateExponent = readWords(data, pos);
        this.privateExponentWords = lastWordCount;
        pos += lastHeaderLength;

        this.prime2 = readWords(data, pos);
        this.prime2Words = lastWordCount;
        pos += lastHeaderLength;

        this.exponent1 = readWords(data, pos);
        this.exponent1Words = lastWordCount;
        pos += lastHeaderLength;

        this.exponent2 = readWords(data, pos);
        this.exponent2Words = lastWordCount;
        pos += lastHeaderLength;

        this.coefficient = readWords(data, pos);
        this.coefficientWords = lastWordCount;
        pos += lastHeaderLength;

        this.publicExponent = readWords(data, pos);
        this.publicExponentWords = lastWordCount;
    }

    public int[] readWords(byte[] data, int offset) throws CryptoException2 {
        BerCodec codec = new BerCodec();
        TlvField field = codec.readInteger(data, offset);
        int start = offset;
        offset += field.consumed;
        int i = 0;
        // Leading zero bytes, such as a sign byte, are skipped so they do not count toward the
        // word count.
        while (field.bytes[i] == 0) {
            i++;
        }
        // This rounds up to whole 4-byte words, with at most 64 words accepted. For example, 129
        // content bytes with one leading zero leave 128, giving (128 + 3) / 4 = 32 words, and 5
        // bytes give 2.
        this.lastWordCount = (field.length - i + 3) / 4;
        if (this.lastWordCount > MAX_WORDS) {
            throw new CryptoException2(PasswordCipher.decode("") + this.lastWordCount);
        }
        this.lastHeaderLength = offset - start;
        byte[] intBytes = field.bytes;
        return BigIntCodec.toWords(intBytes, i);
    }

    public RsaKeyParser(byte[] data) throws CryptoException2 {
        parse(data);
    }

    /**
     * Preallocates MAX_WORDS + 1 words for modulus and privateExponent and half that plus one for
     * the rest; parse replaces these arrays with those readWords returns.
     */
    public RsaKeyParser() {
        this.modulus = new int[MAX_WORDS + 1];
        this.prime1 = new int[(MAX_WORDS / 2) + 1];
        this.privateExponent = new int[MAX_WORDS + 1];
        this.prime2 = new int[(MAX_WORDS / 2) + 1];
        this.exponent1 = new int[(MAX_WORDS / 2) + 1];
        this.exponent2 = new int[(MAX_WORDS / 2) + 1];
        this.coefficient = new int[(MAX_WORDS / 2) + 1];
        this.publicExponent = new int[(MAX_WORDS / 2) + 1];
    }
}
