/*
 * Builds and parses nested tag-length-value envelopes around a payload. The build path encrypts
 * the payload under a fresh random IV and a 16-byte random nonce; the nonce is itself
 * OAEP-encrypted with a key built from the same input. The unwrap path reads the same layout back,
 * RSA-decrypts the nonce with the key from setPublicKey and AES-decrypts the payload into output.
 * Instance fields nonce and iv carry state between the build steps and between the parse steps, so
 * their call order matters. The static encodingMode is chosen in encrypt from the certificate
 * serial length and is shared by every instance.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.config.ScanConfig;

public final class CryptoConfig {
    /** 2: the RSA code hashes with SHA-256, otherwise SHA-1. */
    public static int hashVersion = 2;
    /**
     * Value stored in encodingMode when the certificate serial number is 140 bytes or shorter;
     * encryptWithHeader and encodingHeader treat any mode other than two as mode one.
     */
    static final int ENCODING_FLAG = 1;
    /**
     * Static, so a call to encrypt on one instance changes the header chosen by every instance
     * afterwards; starts at mode two.
     */
    static int encodingMode = 2;
    static final int ENCODING_MODE_TWO = 2;
    /**
     * Plaintext left by decryptPayload after its padding is stripped; unwrapPayload returns this
     * field.
     */
    public byte[] output;
    public BerCodec utils = new BerCodec();
    /**
     * Key set by setPublicKey; parseKeyInfo throws while it is still null, so setPublicKey must be
     * called before unwrapPayload.
     */
    private RsaKeyParser cipherState = null;
    private byte[] headerBytes;
    /**
     * Holds sixteen random bytes from wrapSessionKey when building, or the RSA-decrypted value
     * from parseKeyInfo when parsing; both AES calls read it.
     */
    private byte[] nonce = null;
    /**
     * Set by generateIv or parseIv, and read by encryptPayload and decryptPayload.
     */
    private byte[] iv = null;
    /**
     * A nonzero value makes buildPayload include the key as a context-tagged element; starts
     * enabled.
     */
    int compressionEnabled = 1;
    /**
     * Filled by encrypt from the envelope cipher's last result; getSessionKey throws until then.
     */
    DecryptResult sessionKeyHolder;

    /**
     * Concatenates five parts in a fixed order and wraps them as one sequence. The local nonce is
     * the three-byte header from generateNonce and shadows the field, so this.nonce is not
     * touched. The encoding header is the raw mode constant, without the two-byte lead that
     * encodingHeader() adds. The last part is certHeader RSA-decrypted with a key parsed from
     * publicKey, re-wrapped as an octet string.
     */
    public byte[] encryptWithHeader(byte[] certHeader, byte[] payment, byte[] publicKey) throws CryptoException2 {
        byte[] nonce = this.generateNonce();
        byte[] packed = this.wrapRecord(payment);
        byte[] encodingHeader;
        if (encodingMode == ENCODING_MODE_TWO) {
            encodingHeader = ByteConstants.ENCODING_HEADER_MODE_TWO;
        } else {
            encodingHeader = ByteConstants.ENCODING_HEADER_MODE_ONE;
        }

        byte[] sessionKeyTag = ByteConstants.SESSION_KEY_TAG;
        byte[] sessionKey = this.decryptWithPrivateKey(certHeader, publicKey);
        // The size is the exact sum of the five parts, so copyPosition ends equal to
        // combined.length.
        byte[] combined = new byte[nonce.length + packed.length + encodingHeader.length + sessionKeyTag.length + sessionKey.length];
        // 각 배열의 내용을 새로운 배열에 복사합니다.
        int copyPosition = 0;
        // 1. 첫 번째 배열(nonce)을 복사합니다.
        System.arraycopy(nonce, 0, combined, copyPosition, nonce.length);
        copyPosition += nonce.length;
        // 2. 두 번째 배열(packed)을 이어 붙입니다.
        System.arraycopy(packed, 0, combined, copyPosition, packed.length);
        copyPosition += packed.length;
        // 3. 세 번째 배열(encodingHeader)을 이어 붙입니다.
        System.arraycopy(encodingHeader, 0, combined, copyPosition, encodingHeader.length);
        copyPosition += encodingHeader.length;
        // 4. 네 번째 배열(sessionKeyTag)을 이어 붙입니다.
        System.arraycopy(sessionKeyTag, 0, combined, copyPosition, sessionKeyTag.length);
        copyPosition += sessionKeyTag.length;
        // 5. 다섯 번째 배열(sessionKey)을 이어 붙입니다.
        System.arraycopy(sessionKey, 0, combined, copyPosition, sessionKey.length);
        copyPosition += sessionKey.length;

        return this.utils.wrapSequence(combined);
    }

    /**
     * Wraps the payment as an octet string, tags it with context number 0, puts CONTENT_PREFIX in
     * front and wraps the whole as a sequence; buildPayload embeds this form.
     */
    public byte[] wrapPrefixed(byte[] payment) {
        byte[] prefix = ByteConstants.CONTENT_PREFIX;
        byte[] octet = this.utils.wrapOctetString(payment);
        byte[] tagged = this.utils.wrapPrimitiveContext(octet, (byte) 0);
        byte[] combined = new byte[prefix.length + tagged.length];

        System.arraycopy(prefix, 0, combined, 0, prefix.length);
        System.arraycopy(tagged, 0, combined, prefix.length, tagged.length);
        return this.utils.wrapSequence(combined);
    }

    /**
     * Reads the layout that encryptWithKey writes: an outer sequence header, then ENVELOPE_PREFIX,
     * then a context tag that must be number 0, then the section handled by parseSection. Each
     * helper returns the number of bytes it consumed, and that count advances offset. The result
     * is the output field that decryptPayload fills, so setPublicKey must have run first.
     */
    public byte[] unwrapPayload(byte[] payment) throws CryptoException2 {
        int offset = 0;
        TlvField tlv = utils.readSequence(payment, offset);
        offset += tlv.consumed;
        offset += checkPrefix(payment, offset);
        tlv = this.utils.readContextTag(payment, offset);
        if (tlv.tagNumber != 0) {
            throw new CryptoException2(CertificateParser3.errorMessage(""));
        }
        offset += tlv.consumed;
        offset += parseSection(payment, offset);
        return output;
    }

    /**
     * Rejects a null body or key before any work. Produces the outer sequence that unwrapPayload
     * reads back: ENVELOPE_PREFIX followed by packHeader's result under context tag 0.
     */
    public byte[] encryptWithKey(byte[] body, byte[] key) throws CryptoException2 {
        if (body == null) {
            throw new CryptoException2(CertificateParser3.errorMessage(""));
        } else if (key == null) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            byte[] prefix = ByteConstants.ENVELOPE_PREFIX;
            byte[] header = this.packHeader(body, key);
            byte[] tagged = this.utils.wrapPrimitiveContext(header, (byte) 0);
            byte[] combined = new byte[prefix.length + tagged.length];
            System.arraycopy(prefix, 0, combined, 0, prefix.length);
            System.arraycopy(tagged, 0, combined, prefix.length, tagged.length);
            return this.utils.wrapSequence(combined);
        }
    }

    /**
     * Replaces the nonce field with 16 fresh random bytes, OAEP-encrypts them with a key that
     * VaccineInfo derives from param, and returns the ciphertext as an octet string.
     * encryptPayload reads the same field, so within one build it must run after this method.
     */
    public byte[] wrapSessionKey(byte[] param) throws CryptoException2 {
        PseudoRandomGenerator generator = new PseudoRandomGenerator();
        nonce = generator.nextBytes(16);
        VaccineInfo info = new VaccineInfo(param);
        BigNumberKeyParser parser = info.toKeyParser();
        RsaCipher cipher = new RsaCipher();
        byte[] sessionKey = cipher.oaepEncrypt(parser, nonce);
        byte[] result = this.utils.wrapOctetString(sessionKey);
        return result;
    }

    /**
     * Returns the prefix length when the bytes at offset match ENVELOPE_PREFIX, and throws
     * otherwise.
     */
    public int checkPrefix(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        int rem = this.utils.compareBytes(payment, offset, ByteConstants.ENVELOPE_PREFIX, 0, ByteConstants.ENVELOPE_PREFIX.length);
        if (rem != 0) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            offset += ByteConstants.ENVELOPE_PREFIX.length;
            return offset - start;
        }
    }

    /**
     * Returns only the count the codec reports as consumed for the element at offset.
     */
    public int readFieldSize(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readTlv(payment, offset);
        offset += tlv.consumed;
        return offset - start;
    }

    /**
     * Builds a two-byte lead, 0x31 and then the header length, followed by the mode's header; a
     * header of n bytes gives n + 2 bytes. The cast keeps only the low eight bits of the length.
     */
    public byte[] encodingHeader() {
        byte[] packed = encodingMode == ENCODING_MODE_TWO ? ByteConstants.ENCODING_HEADER_MODE_TWO : ByteConstants.ENCODING_HEADER_MODE_ONE;
        byte[] extensionHeader = new byte[2 + packed.length ];
        extensionHeader[0] = (byte) 0x31;
        extensionHeader[1] = (byte) packed.length;
        System.arraycopy(packed, 0, extensionHeader, 2, packed.length);
        return extensionHeader;
    }

    /**
     * Joins typeHeader(0), the wrapped record, SESSION_KEY_TAG and the OAEP-wrapped nonce into one
     * sequence. Calling it overwrites the nonce field through wrapSessionKey.
     */
    public byte[] packWithSessionKey(byte[] payment) throws CryptoException2 {
        byte[] key = typeHeader(0);
        byte[] data = wrapRecord(payment);
        byte[] sessionKeyTag = ByteConstants.SESSION_KEY_TAG;
        byte[] sessionKey = wrapSessionKey(payment);
        byte[] resultData = new byte[key.length + data.length + sessionKeyTag.length + sessionKey.length];
        System.arraycopy(key, 0, resultData, 0, key.length);
        System.arraycopy(data, 0, resultData, key.length, data.length);
        System.arraycopy(sessionKeyTag, 0, resultData, key.length + data.length, sessionKeyTag.length);
        System.arraycopy(sessionKey, 0, resultData, key.length + data.length + sessionKeyTag.length, sessionKey.length);
        byte[] result = this.utils.wrapSequence(resultData);
        return result;
    }

    /**
     * Reads an octet string and RSA-decrypts its bytes with cipherState into the nonce field,
     * which decryptPayload uses later; throws if setPublicKey has not been called.
     */
    public int parseKeyInfo(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readOctetString(payment, offset);
        offset += tlv.consumed;
        if (this.cipherState == null) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            RsaCipher cipher = new RsaCipher();
            this.nonce = cipher.privateDecrypt(this.cipherState, tlv.bytes);
            return offset - start;
        }
    }

    /**
     * Parses, in fixed order, a sequence header, an element whose value must be 0, a skipped
     * block, SESSION_KEY_TAG and then the encrypted nonce; a tag mismatch throws before
     * parseKeyInfo runs.
     */
    public int parseEnvelopeEnd(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSequence(payment, offset);
        offset += tlv.consumed;
        offset += expectTag(payment, offset, 0);
        offset += this.skipBlock(payment, offset);
        int cmp = this.utils.compareBytes(payment, offset, ByteConstants.SESSION_KEY_TAG, 0, ByteConstants.SESSION_KEY_TAG.length);
        if (cmp != 0) {
            throw new CryptoException2(CertificateParser3.errorMessage(""));
        } else {
            offset += ByteConstants.SESSION_KEY_TAG.length;
            offset += parseKeyInfo(payment, offset);
            return offset - start;
        }
    }

    /**
     * Lays out CONTENT_PREFIX, a fresh IV element and the encrypted payment as a sequence, the
     * form parseTrailer reads. generateIv is called first because encryptPayload reads the iv
     * field it sets.
     */
    public byte[] buildHeaderFor(byte[] payment) throws CryptoException2 {
        byte[] head = ByteConstants.CONTENT_PREFIX;
        byte[] requestKeyInfo = generateIv();
        byte[] requestHeader = this.encryptPayload(payment);
        byte[] extractedAll = new byte[head.length + requestKeyInfo.length + requestHeader.length];
        System.arraycopy(head, 0, extractedAll, 0, head.length);
        System.arraycopy(requestKeyInfo, 0, extractedAll, head.length, requestKeyInfo.length);
        System.arraycopy(requestHeader, 0, extractedAll, head.length + requestKeyInfo.length, requestHeader.length);
        byte[] result = this.utils.wrapSequence(extractedAll);
        return result;
    }

    /**
     * Expects a sequence header and IV_PREFIX, then copies the octet string content into a new iv
     * array of exactly tlv.length bytes.
     */
    public int parseIv(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSequence(payment, offset);
        offset += tlv.consumed;
        int cmp = this.utils.compareBytes(payment, offset, ByteConstants.IV_PREFIX, 0, ByteConstants.IV_PREFIX.length);
        if (cmp != 0) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            offset += ByteConstants.IV_PREFIX.length;
            tlv = this.utils.readOctetString(payment, offset);
            offset += tlv.consumed;
            this.iv = new byte[tlv.length];
            System.arraycopy(tlv.bytes, 0, this.iv, 0, tlv.length);
            return offset - start;
        }
    }

    /**
     * Encrypts param with the iv and nonce fields, so both must already be set by generateIv and
     * wrapSessionKey, or by their parsing counterparts. The ciphertext is tagged with context
     * number 0.
     */
    public byte[] encryptPayload(byte[] param) throws CryptoException2 {
        byte[] key = param;
        // The pad count is always 1 to 16, and each pad byte equals it. A 20-byte input gets 12
        // bytes of value 12, giving 32 bytes; a 32-byte input gets a full block of 16s, giving 48.
        int paddingSize = 16 - (key.length % 16);
        byte[] paddedKey = new byte[key.length + paddingSize];
        System.arraycopy(key, 0, paddedKey, 0, key.length);
        for (int i = key.length; i < paddedKey.length; i++) {
            paddedKey[i] = (byte) paddingSize;
        }
        AesCipher cipher = new AesCipher();
        byte[] encodedContent = cipher.encrypt(paddedKey, this.iv, this.nonce);
        byte[] wrappedData = this.utils.wrapPrimitiveContext(encodedContent, (byte) 0x00);
        return wrappedData;
    }

    /**
     * Advances past the sequence header and its tlv.length content bytes and returns the sum,
     * without parsing the content.
     */
    public int skipBlock(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSequence(payment, offset);
        offset += tlv.consumed;
        byte[] dummy = new byte[tlv.length];
        System.arraycopy(payment, offset, dummy, 0, tlv.length);
        offset += tlv.length;
        return offset - start;
    }

    /**
     * Parses key into an RSA key, decrypts and unpads body with it, passes the result to
     * IntegrityChecker.check, and returns it wrapped as an octet string.
     */
    public byte[] decryptWithPrivateKey(byte[] body, byte[] key) throws CryptoException2 {
        RsaKeyParser parser = new RsaKeyParser(key);
        RsaCipher cipher = new RsaCipher();
        byte[] decoded = cipher.privateDecryptUnpad(parser, body);
        IntegrityChecker.check(ScanConfig.errorMessage((Object) ""), decoded);
        byte[] result = this.utils.wrapOctetString(decoded);
        return result;
    }

    /**
     * Builds PAYLOAD_PREFIX followed by buildPayload's result under context tag 0, wrapped as a
     * sequence; encrypt returns this.
     */
    public byte[] encryptPrefixed(byte[] payment, byte[] key, byte[] iv) throws CryptoException2 {
        byte[] prefix = ByteConstants.PAYLOAD_PREFIX;
        byte[] payload = buildPayload(payment, key, iv);
        byte[] tagged = this.utils.wrapPrimitiveContext(payload, (byte) 0);
        byte[] combined = new byte[prefix.length + tagged.length];
        System.arraycopy(prefix, 0, combined, 0, prefix.length);
        System.arraycopy(tagged, 0, combined, prefix.length, tagged.length);
        return this.utils.wrapSequence(combined);
    }

    /**
     * Assembles the nonce header, the encoding header, the prefixed payment, the optional tagged
     * key and the encrypted element, in that order. buildEncrypted passes payment, key and iv on
     * as encryptWithHeader's certHeader, payment and publicKey. So key is what wrapRecord reads,
     * and payment is what gets RSA-decrypted with a key parsed from iv.
     */
    public byte[] buildPayload(byte[] payment, byte[] key, byte[] iv) throws CryptoException2 {
        byte[] nonce = generateNonce();
        byte[] encodingHeader = encodingHeader();
        byte[] packed = wrapPrefixed(payment);
        byte[] compressed = null;
        int compressedLen = 0;
        // When compression is disabled, compressed stays null and compressedLen stays 0. That
        // sizes combined without the key element and skips its copy below.
        if (compressionEnabled != 0) {
            compressed = this.utils.wrapPrimitiveContext(key, (byte) 0x00);
            compressedLen = compressed.length;
        }

        byte[] encryptedData = buildEncrypted(payment, key, iv);

        byte[] combined = new byte[nonce.length + encodingHeader.length + packed.length + compressedLen + encryptedData.length];
        int position = 0;
        // nonce
        System.arraycopy(nonce, 0, combined, position, nonce.length);
        position += nonce.length;
        // encoding Header
        System.arraycopy(encodingHeader, 0, combined, position, encodingHeader.length);
        position += encodingHeader.length;
        // prefixed payload
        System.arraycopy(packed, 0, combined, position, packed.length);
        position += packed.length;
        // tagged key, only when enabled
        if (compressedLen != 0) {
            System.arraycopy(compressed, 0, combined, position, compressed.length);
            position += compressed.length;
        }
        // encrypted data
        System.arraycopy(encryptedData, 0, combined, position, encryptedData.length);
        position += encryptedData.length;
        return this.utils.wrapSequence(combined);
    }

    /**
     * Leaves the key element out of later buildPayload calls on this instance.
     */
    public void disableCompression() {
        compressionEnabled = 0;
    }

    /**
     * Produces typeHeader(0), the set from encodeWrapped(key) and then buildHeaderFor(payment) in
     * one sequence, the layout parseSection reads. encodeWrapped must run first because it sets
     * the nonce field that encryptPayload then uses.
     */
    public byte[] packHeader(byte[] payment, byte[] key) throws CryptoException2 {
        byte[] head = typeHeader(0);
        byte[] requestHeader = encodeWrapped(key);
        byte[] requestKeyInfo = buildHeaderFor(payment);
        byte[] extractedAll = new byte[head.length + requestHeader.length + requestKeyInfo.length];
        System.arraycopy(head, 0, extractedAll, 0, head.length);
        System.arraycopy(requestHeader, 0, extractedAll, head.length, requestHeader.length);
        System.arraycopy(requestKeyInfo, 0, extractedAll, head.length + requestHeader.length, requestKeyInfo.length);
        byte[] result = this.utils.wrapSequence(extractedAll);
        return result;
    }

    /**
     * Stores 16 new random bytes in the iv field and returns them as IV_PREFIX plus an octet
     * string in a sequence, the form parseIv reads.
     */
    public byte[] generateIv() {
        byte[] prefix = ByteConstants.IV_PREFIX;
        PseudoRandomGenerator generator = new PseudoRandomGenerator();
        this.iv = generator.nextBytes(16);
        byte[] octet = this.utils.wrapOctetString(this.iv);
        byte[] combined = new byte[prefix.length + octet.length];
        System.arraycopy(prefix, 0, combined, 0, prefix.length);
        System.arraycopy(octet, 0, combined, prefix.length, octet.length);
        return this.utils.wrapSequence(combined);
    }

    public DecryptResult getSessionKey() throws CryptoException2 {
        if (sessionKeyHolder == null) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            return sessionKeyHolder;
        }
    }

    /**
     * Checks payment, certificate and encryptionKey for null, opens the envelope in encryptionKey
     * with the password bytes, and keeps the cipher's last result for getSessionKey. The
     * certificate's serial length picks the static mode: 141 bytes or more gives mode two, and 140
     * or fewer gives mode one. The envelope's decrypted bytes go on as encryptPrefixed's iv
     * argument, which becomes the RSA key in decryptWithPrivateKey.
     */
    public byte[] encrypt(byte[] payment, byte[] certificate, byte[] encryptionKey, String password) throws CryptoException2 {
        // getBytes uses the platform default charset.
        byte[] passwordBytes = password.getBytes();
        if (payment == null) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else if (certificate == null) {
            throw new CryptoException2(CertificateParser3.errorMessage(""));
        } else if (encryptionKey == null) {
            throw new CryptoException2(ScanConfig.errorMessage((Object) ""));
        } else {
            PasswordEnvelopeCipher cipher = new PasswordEnvelopeCipher();
            byte[] decryptedData = cipher.decryptEnvelope(encryptionKey, passwordBytes);
            this.sessionKeyHolder = cipher.getLastResult();
            CertificateParser2 certParser = new CertificateParser2();
            certParser.parseCertificate(certificate);
            if (certParser.serialNumber.length > 140) {
                encodingMode = ENCODING_MODE_TWO;
            } else {
                encodingMode = ENCODING_FLAG;
            }
            return this.encryptPrefixed(payment, certificate, decryptedData);

        }
    }

    /**
     * Concatenates the check bytes and payload that VaccineInfo takes from payment and wraps them
     * as one sequence.
     */
    public byte[] wrapRecord(byte[] payment) throws CryptoException2 {
        VaccineInfo info = new VaccineInfo(payment);
        byte[] fieldOne = info.getCheckBytes();
        byte[] fieldTwo = info.getPayload();
        byte[] combined = new byte[fieldOne.length + fieldTwo.length];
        System.arraycopy(fieldOne, 0, combined, 0, fieldOne.length);
        System.arraycopy(fieldTwo, 0, combined, fieldOne.length, fieldTwo.length);
        return this.utils.wrapSequence(combined);
    }

    /**
     * Expects a sequence header and CONTENT_PREFIX, then reads the IV and decrypts the payload.
     * parseIv must come first because decryptPayload uses the iv it stores.
     */
    public int parseTrailer(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSequence(payment, offset);
        offset += tlv.consumed;
        int cmp = this.utils.compareBytes(payment, offset, ByteConstants.CONTENT_PREFIX, 0, ByteConstants.CONTENT_PREFIX.length);
        if (cmp != 0) {
           throw new CryptoException2(CertificateParser3.errorMessage(""));
        } else {
            offset += ByteConstants.CONTENT_PREFIX.length;
            offset += parseIv(payment, offset);
            offset += decryptPayload(payment, offset);
            return offset - start;
        }
    }

    /**
     * Decrypts the context-tagged ciphertext with the iv and nonce fields and removes trailing
     * padding by the value of the last byte; a last byte of 12 drops 12 bytes. A value above 16
     * throws, with the value appended to the message. The returned count is the codec's consumed
     * value only, and the ciphertext length is not added to it.
     */
    public int decryptPayload(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readContextTag(payment, offset);
        offset += tlv.consumed;
        byte[] decoded = new byte[tlv.length];
        System.arraycopy(payment, offset, decoded, 0, tlv.length);
        AesCipher cipher = new AesCipher();
        byte[] retrieved = cipher.decrypt(decoded, this.iv, this.nonce);
        int paddingSize = retrieved[retrieved.length - 1] &0xff;
        if (paddingSize > 16) {
            throw new CryptoException2(CertificateParser3.errorMessage("") + paddingSize);
        } else {
            this.output = new byte[retrieved.length - paddingSize];
            System.arraycopy(retrieved, 0, this.output, 0, retrieved.length - paddingSize);
            return offset - start;
        }
    }

    /**
     * Returns the element's value without reporting how many bytes it spans, so the caller's
     * offset does not move.
     */
    public int readTypeCode(byte[] payment, int offset) throws CryptoException2 {
        TlvField tlv = this.utils.readTlv(payment, offset);
        return tlv.value;
    }

    /**
     * Throws unless the element's value equals sendFlag; on a match, returns the consumed count.
     */
    public int expectTag(byte[] payment, int offset, int sendFlag) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readTlv(payment, offset);
        offset += tlv.consumed;
        if (tlv.value != sendFlag) {
            throw new CryptoException2(CertificateParser3.errorMessage(""));
        } else {
            return offset - start;
        }
    }

    /**
     * Walks a sequence header, an element whose value must be 0, the set holding the key block,
     * and the trailer with the IV and ciphertext. The key block must come first because it sets
     * the nonce that the trailer's decryption needs.
     */
    public int parseSection(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSequence(payment, offset);
        offset += tlv.consumed;
        offset += expectTag(payment, offset, 0);
        offset += this.parseBlock(payment, offset);
        offset += parseTrailer(payment, offset);
        return offset - start;
    }

    /**
     * Reads the set header, then a single entry through parseEnvelopeEnd.
     */
    public int parseBlock(byte[] payment, int offset) throws CryptoException2 {
        int start = offset;
        TlvField tlv = this.utils.readSet(payment, offset);
        offset += tlv.consumed;
        offset += parseEnvelopeEnd(payment, offset);
        return offset - start;
    }

    /**
     * Returns typeHeader(1), the three-byte element placed first by buildPayload and
     * encryptWithHeader.
     */
    public byte[] generateNonce() {
        return typeHeader(1);
    }

    /**
     * Parses p into the RSA key that parseKeyInfo decrypts with; call this before unwrapPayload.
     */
    public void setPublicKey(byte[] p) throws CryptoException2 {
        this.cipherState = new RsaKeyParser(p);
    }

    /**
     * Restores the default of including the key element.
     */
    public void enableCompression() {
        compressionEnabled = 1;
    }

    /**
     * Wraps packWithSessionKey's sequence in a set, the shape parseBlock reads back.
     */
    public byte[] encodeWrapped(byte[] payment) throws CryptoException2 {
        return this.utils.wrapSet(packWithSessionKey(payment));
    }

    /**
     * Wraps encryptWithHeader's result in a set, passing the three arguments through in the same
     * positions.
     */
    public byte[] buildEncrypted(byte[] payment, byte[] key, byte[] iv) throws CryptoException2 {
        return this.utils.wrapSet(encryptWithHeader(payment, key, iv));
    }

    /**
     * Returns the bytes 2, 1 and the low eight bits of type, so the result is always three bytes
     * long.
     */
    public byte[] typeHeader(int type) {
        return new byte[]{2, 1, (byte) type};
    }
}
