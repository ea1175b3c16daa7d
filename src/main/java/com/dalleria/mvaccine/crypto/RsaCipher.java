/*
 * Runs RSA on little-endian int word arrays through BigIntMath: public-key encryption with type-2
 * or OAEP padding, private decryption of both, and signature encoding and checking. Each path
 * converts big-endian bytes with bytesToInts, exponentiates with modPowPublic or crtExponentiate,
 * and converts back with intsToBytes. Encoders build blocks of modLen - 1 bytes, so the value's
 * top byte is zero. Decoders read back the low modLen - 1 bytes. The only shared state is
 * hashLength and label.
 */
package com.dalleria.mvaccine.crypto;

public final class RsaCipher {
    public static final int BLOCK_SIZE = 65;
    /**
     * Digest length for OAEP and MGF1. It must not exceed 32, the size of mgf1's digest buffer.
     */
    int hashLength = 32;
    /**
     * Copied into the first hashLength bytes of the OAEP data block, so it may be at most
     * hashLength bytes long.
     */
    byte[] label = new byte[0];

    /**
     * Rejects input whose length differs from the modulus byte length. It then runs the private
     * CRT exponentiation, keeps the low modLen - 1 bytes and strips the type-2 padding.
     */
    public byte[] privateDecrypt(RsaKeyParser key, byte[] input) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWords);
        if (modLen != input.length) {
            throw new CryptoException2(DerHelper.decode(""));
        }
        int[] inputWords = bytesToInts(input);
        int[] modPowResult = crtExponentiate(key, inputWords);
        byte[] modPowBytes = intsToBytes(modPowResult, modLen - 1);
        return removePkcs1Padding(modPowBytes);
    }

    public byte[] mgf1(byte[] seed, int maskLength) {
        int hLen = this.hashLength;
        // Ceiling division: maskLength 70 with hashLength 32 gives (31 + 70) / 32 = 3 rounds,
        // copying 32, 32 and 6 bytes; maskLength 0 gives an empty mask.
        int rounds = ((hLen - 1) + maskLength) / hLen;
        byte[] digest = new byte[32];
        byte[] config = new byte[maskLength];
        for (int i = 0; i < rounds; i++) {
            // Each round hashes the seed followed by the round number as four big-endian bytes.
            byte[] counter = new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i};
            Sha256Digest sha256 = new Sha256Digest();
            sha256.update(seed, 0, seed.length);
            sha256.update(counter, 0, 4);
            sha256.writeDigest(digest, 0);
            int copyLen = i < rounds - 1 ? this.hashLength : maskLength - (this.hashLength * i);
            System.arraycopy(digest, 0, config, this.hashLength * i, copyLen);
        }
        return config;
    }

    public byte[] emsaPkcs1Encode(byte[] subject, int keyLen) throws CryptoException2 {
        byte[] msgBytes;
        byte[] digestInfo;
        // hashVersion 2 selects a 32-byte Sha256Digest hash, and any other value selects the
        // 20-byte BlockCipher digest; the same test later picks the matching prefix and length
        // byte.
        if (CryptoConfig.hashVersion == 2) {
            byte[] outSha256 = new byte[32];
            Sha256Digest sha256Digest = new Sha256Digest();
            sha256Digest.update(subject, 0, subject.length);
            sha256Digest.writeDigest(outSha256, 0);
            msgBytes = outSha256;
        } else {
            byte[] outSha1 = new byte[20];
            BlockCipher blockCipher = new BlockCipher();
            blockCipher.update(subject, 0, subject.length);
            blockCipher.doFinal(outSha1, 0);
            msgBytes = outSha1;
        }
        // DigestInfo: sequence header, algorithm prefix, octet string tag and length, then the hash
        if (CryptoConfig.hashVersion == 2) {
            byte[] digestInfoSha256 = new byte[ByteConstants.emptyBytes46.length + msgBytes.length + 4];
            System.arraycopy(ByteConstants.emptyBytes46, 0, digestInfoSha256, 2, ByteConstants.emptyBytes46.length);
            digestInfoSha256[ByteConstants.emptyBytes46.length + 2] = 4;
            digestInfoSha256[ByteConstants.emptyBytes46.length + 3] = 32;
            System.arraycopy(msgBytes, 0, digestInfoSha256, ByteConstants.emptyBytes46.length + 4, msgBytes.length);
            digestInfo = digestInfoSha256;
        } else {
            byte[] digestInfoSha1 = new byte[ByteConstants.emptyBytes45.length + msgBytes.length + 4];
            System.arraycopy(ByteConstants.emptyBytes45, 0, digestInfoSha1, 2, ByteConstants.emptyBytes45.length);
            digestInfoSha1[ByteConstants.emptyBytes45.length + 2] = 4;
            digestInfoSha1[ByteConstants.emptyBytes45.length + 3] = 20;
            System.arraycopy(msgBytes, 0, digestInfoSha1, ByteConstants.emptyBytes45.length + 4, msgBytes.length);
            digestInfo = digestInfoSha1;
        }
        digestInfo[0] = 48;
        digestInfo[1] = (byte) (digestInfo.length - 2);
        // Requiring 10 bytes beyond the DigestInfo leaves room for the type byte, at least eight
        // 0xFF bytes and the zero separator.
        if (keyLen < digestInfo.length + 10) {
            throw new CryptoException2(String.valueOf(FileUtils2.decode((Object) "")) + keyLen);
        }
        int psLen = keyLen - digestInfo.length;
        int psBytesLen = psLen - 2;
        byte[] psBytes = new byte[psBytesLen];
        for (int i = 0; i < psBytesLen; i++) {
            psBytes[i] = -1;
        }
        // For keyLen 127 and a 35-byte DigestInfo, psLen is 92. Byte 0 is 1, bytes 1 to 90 are
        // 0xFF, byte 91 is zero and the DigestInfo fills 92 to 126.
        byte[] modPow = new byte[keyLen];
        modPow[0] = 1;
        System.arraycopy(psBytes, 0, modPow, 1, psBytesLen);
        modPow[psLen - 1] = 0;
        System.arraycopy(digestInfo, 0, modPow, psLen, digestInfo.length);
        return modPow;
    }

    /**
     * Splits the private exponentiation into two smaller ones and recombines them. As the code
     * uses the key fields, prime2 and exponent2 give the first half and exponent1 is the second
     * modulus with coefficient as its exponent. publicExponent is the recombination multiplier.
     */
    public int[] crtExponentiate(RsaKeyParser key, int[] input) throws CryptoException2 {
        BigIntMath bigIntMath = new BigIntMath();
        if (input.length > key.modulusWords) {
            throw new CryptoException2(String.valueOf(DerHelper.decode("")) + input.length);
        }
        // Without the CRT parameters fall back to a single exponentiation
        if (key.exponent2Words == 0 || key.coefficientWords == 0 || key.publicExponentWords == 0) {
            return bigIntMath.modPowBits(input, key.privateExponent, key.modulus);
        }
        int[] inputCopy = new int[input.length];
        System.arraycopy(input, 0, inputCopy, 0, input.length);
        // m1 = (input mod prime2) ^ exponent2 mod prime2. Each reduction is given its own copy of
        // input rather than input itself.
        int[] mAbs = bigIntMath.reduceMod(inputCopy, inputCopy.length, key.prime2, key.prime2Words);
        int[] inputCopyAgain = new int[input.length];
        System.arraycopy(input, 0, inputCopyAgain, 0, input.length);
        int[] m1Abs = bigIntMath.modPow(mAbs, mAbs.length, key.exponent2, key.exponent2Words, key.prime2, key.prime2Words);
        // m2 is computed the same way, with exponent1 as the modulus and coefficient as the
        // exponent.
        int[] reducedAbs = bigIntMath.reduceMod(inputCopyAgain, inputCopyAgain.length, key.exponent1, key.exponent1Words);
        int[] m2Abs = bigIntMath.modPow(reducedAbs, reducedAbs.length, key.coefficient, key.coefficientWords, key.exponent1, key.exponent1Words);
        // The difference m1 - m2 must not be negative. When m1 is smaller, prime2 is added until
        // it reaches m2, which keeps the value congruent modulo prime2.
        if (bigIntMath.compareMagnitude(m1Abs, m1Abs.length, m2Abs, m2Abs.length) < 0) {
            int tmpLen = bigIntMath.addWords(m1Abs, m1Abs.length, key.prime2, key.prime2Words);
            // addWords leaves its sum in bigIntMath.scratch and returns its word count, so the
            // loop keeps adding into scratch.
            while (bigIntMath.compareMagnitude(bigIntMath.scratch, tmpLen, m2Abs, m2Abs.length) < 0) {
                tmpLen = bigIntMath.addWords(bigIntMath.scratch, tmpLen, key.prime2, key.prime2Words);
            }
            int len = bigIntMath.subtractWords(bigIntMath.scratch, tmpLen, m2Abs, m2Abs.length);
            // h = (m1 - m2) * publicExponent mod prime2. The result is m2 + h * exponent1, copied
            // out of scratch at the length addWords returned.
            int[] product = bigIntMath.multiplyMod(bigIntMath.oneWords, len, key.publicExponent, key.publicExponentWords);
            int[] h = bigIntMath.reduceMod(product, product.length, key.prime2, key.prime2Words);
            int[] combinedH = bigIntMath.multiplyMod(h, h.length, key.exponent1, key.exponent1Words);
            int resultLen = bigIntMath.addWords(m2Abs, m2Abs.length, combinedH, combinedH.length);
            int[] result = new int[resultLen];
            System.arraycopy(bigIntMath.scratch, 0, result, 0, resultLen);
            return result;
        }
        int len2 = bigIntMath.subtractWords(m1Abs, m1Abs.length, m2Abs, m2Abs.length);
        int[] product2 = bigIntMath.multiplyMod(bigIntMath.oneWords, len2, key.publicExponent, key.publicExponentWords);
        int[] h2 = bigIntMath.reduceMod(product2, product2.length, key.prime2, key.prime2Words);
        int[] combinedH2 = bigIntMath.multiplyMod(h2, h2.length, key.exponent1, key.exponent1Words);
        int resultLen2 = bigIntMath.addWords(m2Abs, m2Abs.length, combinedH2, combinedH2.length);
        int[] result2 = new int[resultLen2];
        System.arraycopy(bigIntMath.scratch, 0, result2, 0, resultLen2);
        return result2;
    }

    /**
     * Builds a type-2 block, allowing at most keyLen - 10 message bytes so that eight or more
     * padding bytes remain. For keyLen 127 and 16 bytes, bytes 1 to 109 are random, byte 110 is
     * zero and the message fills 111 to 126.
     */
    public byte[] pkcs1Pad(byte[] subject, int keyLen) throws CryptoException2 {
        int msgLen = subject.length;
        if (msgLen > keyLen - 10) {
            throw new CryptoException2(String.valueOf(String.valueOf(DerHelper.decode(""))) + msgLen + FileUtils2.decode((Object) "") + keyLen);
        }
        int psLen = keyLen - msgLen;
        int prlen = psLen - 2;
        PseudoRandomGenerator prng = new PseudoRandomGenerator((short) 1);
        byte[] ps = prng.nextBytes(prlen);
        // Padding bytes must be non-zero
        for (int i = 0; i < prlen; i++) {
            // A zero here would be read as the separator by removePkcs1Padding, so it is redrawn
            // one byte at a time until non-zero.
            if (ps[i] == 0) {
                do {
                    ps[i] = prng.nextBytes(1)[0];
                } while (ps[i] == 0);
            }
        }
        byte[] em = new byte[keyLen];
        em[0] = 2;
        System.arraycopy(ps, 0, em, 1, prlen);
        em[psLen - 1] = 0;
        System.arraycopy(subject, 0, em, psLen, msgLen);
        return em;
    }

    /**
     * Applies the public exponent to target and encodes source afresh at modLen - 1 bytes, then
     * returns what BerCodec.constantTimeEquals reports for the two arrays.
     */
    public int verifyPkcs1(BigNumberKeyParser key, byte[] source, byte[] target) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWordCount);
        if (target.length != modLen) {
            throw new CryptoException2(FileUtils2.decode((Object) ""));
        }
        int[] inputWords = bytesToInts(target);
        int[] modPow = modPowPublicChecked(key, inputWords);
        byte[] modPowBytes = intsToBytes(modPow, modLen - 1);
        byte[] encodedSource = emsaPkcs1Encode(source, modLen - 1);
        return new BerCodec().constantTimeEquals(modPowBytes, encodedSource);
    }

    /**
     * b must be at least as long as a, and the result takes a's length.
     */
    public byte[] xorBytes(byte[] a, byte[] b) {
        int i;
        byte[] result = new byte[a.length];
        for (i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    /**
     * Accepts a block starting 02, or 00 02 when the leading zero was kept, and returns the bytes
     * after the first zero that follows.
     */
    public byte[] removePkcs1Padding(byte[] input) throws CryptoException2 {
        int offset;
        if (input.length < 10) {
            throw new CryptoException2(DerHelper.decode(""));
        }
        if (input[0] == 2) {
            offset = 1;
        } else if (input[0] == 0 && input[1] == 2) {
            offset = 2;
        } else {
            throw new CryptoException2(String.valueOf(FileUtils2.decode((Object) "")) + ((int) input[0]));
        }
        int index = offset;
        // index ends one past the first zero at or after offset. For a 127-byte block starting 02
        // with its first zero at 110, index is 111 and 16 bytes are returned.
        for (int i = offset - 1; i < input.length - 1; i++) {
            index++;
            if (input[index - 1] == 0) {
                break;
            }
        }
        // If there is no separator, or it is the last byte, the method returns null instead of
        // throwing.
        if (index == input.length) {
            return null;
        }
        // The separator must sit at position 7 or later.
        if (index < 8) {
            throw new CryptoException2(DerHelper.decode(""));
        }
        byte[] result = new byte[input.length - index];
        System.arraycopy(input, index, result, 0, input.length - index);
        return result;
    }

    /**
     * Pads to modLen - 1 bytes so the padded value stays below the modulus, and writes the
     * ciphertext out at the full modLen bytes.
     */
    public byte[] pkcs1EncryptPublic(BigNumberKeyParser key, byte[] input) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWordCount);
        byte[] pkcs1Padded = pkcs1Pad(input, modLen - 1);
        int[] inputWords = bytesToInts(pkcs1Padded);
        int[] modPowResult = modPowPublic(key, inputWords);
        return intsToBytes(modPowResult, modLen);
    }

    /**
     * Reverses oaepEncode on input that holds a 32-byte masked seed followed by the masked block,
     * so input must be at least 32 bytes. The seed is unmasked first, then the block.
     */
    public byte[] oaepDecode(byte[] input) throws CryptoException2 {
        byte[] maskedSeed = new byte[32];
        System.arraycopy(input, 0, maskedSeed, 0, 32);
        byte[] maskedDb = new byte[input.length - 32];
        System.arraycopy(input, 32, maskedDb, 0, input.length - 32);
        byte[] mgfOnDb = mgf1(maskedDb, this.hashLength);
        byte[] seed = xorBytes(maskedSeed, mgfOnDb);
        byte[] mgfOnSeed = mgf1(seed, maskedDb.length);
        byte[] db = xorBytes(maskedDb, mgfOnSeed);
        // The message follows the 0x01 separator after the label hash
        int separatorIndex = 32;
        while (separatorIndex < db.length && db[separatorIndex] != 1) {
            separatorIndex++;
        }
        // The separator must lie at least three bytes before the end, so a block without 0x01 is
        // rejected, and so is a message under two bytes.
        if (separatorIndex >= db.length - 2) {
            throw new CryptoException2(FileUtils2.decode((Object) ""));
        }
        byte[] result = new byte[db.length - (separatorIndex + 1)];
        System.arraycopy(db, separatorIndex + 1, result, 0, db.length - (separatorIndex + 1));
        return result;
    }

    public byte[] oaepEncode(byte[] input, int keyLen) throws CryptoException2 {
        // For keyLen 127 and a 10-byte input, nLen is 127 - 64 - 1 - 10 = 52. The 95-byte db then
        // holds 32 label bytes, 52 zeros, 0x01 at 84 and the input at 85 to 94.
        int nLen = ((keyLen - (this.hashLength * 2)) - 1) - input.length;
        byte[] ps = new byte[nLen];
        byte[] db = new byte[keyLen - this.hashLength];
        // The label fills the first hashLength bytes, where oaepDecode skips the label hash
        System.arraycopy(this.label, 0, db, 0, this.label.length);
        System.arraycopy(ps, 0, db, this.hashLength, nLen);
        db[this.hashLength + nLen] = 1;
        System.arraycopy(input, 0, db, this.hashLength + nLen + 1, input.length);
        // db is masked from the seed, then the seed from the masked db, which is the order
        // oaepDecode undoes.
        byte[] seed = new PseudoRandomGenerator((short) 2).nextBytes(this.hashLength);
        byte[] mgfOnSeed = mgf1(seed, keyLen - this.hashLength);
        byte[] maskedDb = xorBytes(db, mgfOnSeed);
        byte[] mgfOnDb = mgf1(maskedDb, this.hashLength);
        byte[] maskedSeed = xorBytes(seed, mgfOnDb);
        byte[] result = new byte[keyLen];
        System.arraycopy(maskedSeed, 0, result, 0, maskedSeed.length);
        System.arraycopy(maskedDb, 0, result, maskedSeed.length, maskedDb.length);
        return result;
    }

    /**
     * The exponent and modulus lengths passed are their array lengths, not the word-count fields.
     */
    public int[] modPowPublic(BigNumberKeyParser key, int[] input) throws CryptoException2 {
        BigIntMath bigIntMath = new BigIntMath();
        if (input.length > key.modulusWordCount) {
            throw new CryptoException2(String.valueOf(String.valueOf(DerHelper.decode("")) + input.length) + FileUtils2.decode((Object) "") + key.modulusWordCount);
        }
        return bigIntMath.modPow(input, input.length, key.exponent, key.exponent.length, key.modulus, key.modulus.length);
    }

    public int[] modPowPublicChecked(BigNumberKeyParser key, int[] input) throws CryptoException2 {
        BigIntMath bigIntMath = new BigIntMath();
        if (input.length > key.modulusWordCount) {
            throw new CryptoException2(DerHelper.decode(""));
        }
        return modPowPublic(key, input);
    }

    /**
     * Writes the low keyLen bytes of a little-endian word array as big-endian bytes, so input
     * needs (keyLen + 3) / 4 words. {0x11223344} with keyLen 3 gives 22 33 44.
     */
    public static byte[] intsToBytes(int[] input, int keyLen) {
        byte[] output = new byte[keyLen];
        for (int i = 0; i < keyLen; i++) {
            output[(keyLen - i) - 1] = (byte) ((input[i >>> 2] >>> ((i & 3) << 3)) & 255);
        }
        return output;
    }

    /**
     * Skips the first offset bytes: 6 bytes with offset 2 give one word built from bytes 2 to 5.
     */
    public static int[] bytesToIntsOffset(byte[] input, int offset) {
        int[] output = new int[((input.length - offset) + 3) / 4];
        for (int i = 0; i < input.length - offset; i++) {
            int i2 = i >>> 2;
            output[i2] = output[i2] ^ ((input[(input.length - i) - 1] & 255) << ((i & 3) * 8));
        }
        return output;
    }

    /**
     * The last byte lands in the low bits of word 0, so 01 02 03 04 05 gives {0x02030405, 0x01}.
     * XOR acts as OR because each slot starts at zero.
     */
    public static int[] bytesToInts(byte[] input) {
        int[] output = new int[(input.length + 3) / 4];
        for (int i = 0; i < input.length; i++) {
            int i2 = i >>> 2;
            output[i2] = output[i2] ^ ((input[(input.length - i) - 1] & 255) << ((i & 3) * 8));
        }
        return output;
    }

    /**
     * Encodes input as a signature block of modLen - 1 bytes and applies the private exponent,
     * which is the value verifyPkcs1 checks with the public key.
     */
    public byte[] privateDecryptUnpad(RsaKeyParser key, byte[] input) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWords);
        byte[] pkcs1Pad = emsaPkcs1Encode(input, modLen - 1);
        int[] inputWords = bytesToInts(pkcs1Pad);
        int[] modPowResult = crtExponentiateChecked(key, inputWords);
        return intsToBytes(modPowResult, modLen);
    }

    /**
     * Follows the same path as privateDecrypt but OAEP-decodes the low modLen - 1 bytes, the
     * length oaepEncrypt encodes to.
     */
    public byte[] privateDecryptOaep(RsaKeyParser key, byte[] input) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWords);
        if (modLen != input.length) {
            throw new CryptoException2(DerHelper.decode(""));
        }
        int[] inputWords = bytesToInts(input);
        int[] modPowResult = crtExponentiate(key, inputWords);
        byte[] modPowBytes = intsToBytes(modPowResult, modLen - 1);
        return oaepDecode(modPowBytes);
    }

    public int[] crtExponentiateChecked(RsaKeyParser key, int[] input) throws CryptoException2 {
        BigIntMath bigIntMath = new BigIntMath();
        if (input.length > key.modulusWords) {
            throw new CryptoException2(String.valueOf(FileUtils2.decode((Object) "")) + input.length);
        }
        return crtExponentiate(key, input);
    }

    /**
     * The bound keeps nLen from going negative: with modLen 128 and hashLength 32 the largest
     * input is 62 bytes, which leaves nLen 0.
     */
    public byte[] oaepEncrypt(BigNumberKeyParser key, byte[] input) throws CryptoException2 {
        int modLen = BigIntMath.byteLength(key.modulus, key.modulusWordCount);
        if (input.length > (modLen - (this.hashLength * 2)) - 2) {
            throw new CryptoException2(String.valueOf(FileUtils2.decode((Object) "")) + input.length);
        }
        byte[] oaepEncoded = oaepEncode(input, modLen - 1);
        int[] encWords = bytesToInts(oaepEncoded);
        int[] modPowResult = modPowPublic(key, encWords);
        return intsToBytes(modPowResult, modLen);
    }

    public byte[] mgf1Mask(byte[] seed, int maskLength) {
        return mgf1(seed, maskLength);
    }
}
