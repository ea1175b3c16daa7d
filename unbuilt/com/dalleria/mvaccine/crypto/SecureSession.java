/*
 * Builds and parses the binary messages of an encrypted client session. Every outgoing message
 * starts with a 21-byte header (one carrier code byte plus a 20-byte space-padded device id) and
 * passes through the shared Base64Codec before it is returned; every incoming message is decoded
 * by that codec before its fields are read. parseHandshake or parseStatusResponse first stores the
 * server public key and a list of entries. buildSecureRequestN or deriveAndEncrypt then draws a
 * 48-byte seed, derives the IV, AES key and HMAC key from it, and sends the seed encrypted under
 * that key. Later responses are AES-decrypted into blocks, keys20, keys32 and extraData by
 * messageType, which buildEncryptedRequest signs, while verifyResponse checks an HMAC, so key
 * derivation must come before any of those steps.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;

import com.WellaVik.mVaccine.config.ScanConfig2;

import java.io.IOException;
import java.security.MessageDigest;

public class SecureSession {
    private static final String EMPTY_STRING = "";
    /**
     * These sizes match the 20-byte keys20 entries and hmacKey and the 32-byte keys32 entries
     * handled below.
     */
    private static final int HASH_SIZE = 20;
    private static final int KEY_SIZE = 32;

    /**
     * Last byte of a decoded status response, stored by parseStatusResponse before it chooses an
     * error code.
     */
    private byte statusCode;
    /**
     * Parallel arrays filled by parseHeaderFields, one pair for type 4 and entryCount pairs for
     * type 20; buildEncryptedRequest signs the keys20 entry when the key size is 128 and the
     * keys32 entry otherwise.
     */
    protected byte[][] keys20;
    protected byte[][] keys32;
    /**
     * Length-prefixed blocks from a decrypted response: one block for types -1, 1, 2 and 3,
     * entryCount blocks for types 17, 18 and 19.
     */
    protected byte[][] blocks;
    /**
     * Trailing length-prefixed field of types 3, 4, 19 and 20; other types leave the previous
     * value in place.
     */
    protected byte[] extraData;
    /**
     * Raw key bytes from a handshake or status response; read both to choose a 128- or 256-byte
     * key size and as input to nativeEmeEncrypt.
     */
    private byte[] publicKey;
    /**
     * itemCount byte strings cut out of rawEntries, each ending before its second ';'.
     */
    protected byte[][] entries;
    protected int itemCount;
    /**
     * payload and macTag are set by verifyResponse from the decrypted response, before the HMAC
     * check runs, so they hold data even when the check fails.
     */
    byte[] payload;
    byte[] macTag;
    /**
     * Overwritten with SimInfo's phone number on every getDeviceIdBytes call.
     */
    private String deviceId;
    protected byte[] sessionInfo;
    /**
     * Set to -102 by buildEncryptedRequest when signing or envelope decryption throws; nothing in
     * this class resets it.
     */
    protected int status = 0;
    /**
     * iv, aesKey and hmacKey are overwritten in place by deriveKeys and used by every encryptAes,
     * decryptAes and verifyResponse call that follows.
     */
    private byte[] iv = new byte[16];
    private byte[] aesKey = new byte[16];
    private byte[] hmacKey = new byte[20];
    /**
     * One codec instance does all Base64 encoding and decoding, validation and the HMAC in
     * verifyResponse.
     */
    private Base64Codec codec = new Base64Codec();
    /**
     * Big-endian length of the public key, read from bytes 1 and 2 of a handshake or status
     * response.
     */
    private int dataLength;
    private byte[] rawEntries;
    /**
     * Count byte at index 2 of a decrypted type 17 to 20 body; it sets how many parts
     * buildEncryptedRequest signs.
     */
    protected int entryCount;
    /**
     * First byte of a decoded server response; parseHeaderFields and buildEncryptedRequest both
     * branch on it, so it must be set before either runs.
     */
    protected byte messageType;
    /**
     * First byte of a handshake or status response; value 1 selects NativeSigner.signNative, any
     * other value signNativeOther.
     */
    protected byte mode;

    protected int checkResult(byte[] data) throws IOException, CryptoException2 {
        return this.codec.validate(data);
    }

    protected byte[] getPendingData() throws IOException, CryptoException2 {
        return this.codec.getBuffer();
    }

    protected byte[] encodeBytes(byte[] data) throws IOException, CryptoException2 {
        return this.codec.encode(data);
    }

    protected byte[] decodeBytes(byte[] data) throws IOException, CryptoException2 {
        return this.codec.decode(data);
    }

    /**
     * Returns 26 bytes: the 21-byte header followed by five bytes left zero by array allocation.
     * Unlike the other builders it does not pass through the codec.
     */
    protected byte[] buildFramedHeader() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        byte[] framed = new byte[header.length + 5];
        System.arraycopy(header, 0, framed, 0, header.length);
        return framed;
    }

    /**
     * Message layout: header, 2-byte big-endian ciphertext length, then the AES-encrypted contents
     * of the file named by path plus a suffix. For example, a 40-byte file pads to 48 bytes,
     * giving 21 + 2 + 48 = 71 bytes with length bytes 0x00 0x30.
     */
    protected byte[] buildTextRequest(String path) throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        byte[] plain = FileUtils2.toBytes(path + ScanConfig2.decryptTag((Object) ""));
        byte[] encrypted = this.encryptAes(plain);
        byte[] message = new byte[header.length + encrypted.length + 2];
        System.arraycopy(header, 0, message, 0, header.length);
        int offset = header.length;
        // The high byte goes at header.length; offset then moves two bytes on, so offset - 1 puts
        // the low byte at header.length + 1.
        message[offset] = (byte) (encrypted.length >> 8 & 255);
        offset += 2;
        message[offset - 1] = (byte) (encrypted.length & 255);
        System.arraycopy(encrypted, 0, message, offset, encrypted.length);
        return this.codec.encode(message);
    }

    /**
     * Unlike buildTextRequest, the text is sent unencrypted. 23 is the 21-byte header plus the
     * 2-byte length, so "abc" gives 26 bytes with length bytes 0x00 0x03. getBytes uses the
     * platform default charset.
     */
    protected byte[] buildRequest(String text) throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        if (text != null) {
            byte[] textBytes = text.getBytes();
            Logger2.log(ScanConfig2.decryptTag((Object) "") + text);
            Logger2.log(NativeSigner.decryptLabel("") + header.length);
            int messageLength = textBytes.length + 23;
            byte[] message = new byte[messageLength];
            System.arraycopy(header, 0, message, 0, header.length);
            int offset = header.length;
            message[offset] = (byte) (textBytes.length >> 8 & 255);
            offset += 2;
            message[offset - 1] = (byte) (textBytes.length & 255);
            System.arraycopy(textBytes, 0, message, offset, textBytes.length);
            Logger2.log(ScanConfig2.decryptTag((Object) "") + textBytes.length);
            Logger2.log(NativeSigner.decryptLabel("") + messageLength);
            return this.codec.encode(message);
        } else {
            Logger2.log(ScanConfig2.decryptTag((Object) "") + text);
            Logger2.log(NativeSigner.decryptLabel("") + header.length);
            byte[] message = new byte[23];
            System.arraycopy(header, 0, message, 0, header.length);
            int offset = header.length;
            message[offset] = 0;
            offset += 2;
            message[offset - 1] = 0;
            return this.codec.encode(message);
        }
    }

    /**
     * encodeHeader, encodeHeaderAlt and encodeEmptyHeader have the same body: each returns the
     * encoded 21-byte header with nothing after it.
     */
    protected byte[] encodeHeader() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        return this.codec.encode(header);
    }

    protected byte[] encodeHeaderAlt() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        return this.codec.encode(header);
    }

    protected byte[] encodeEmptyHeader() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        return this.codec.encode(header);
    }

    protected int getStatus() {
        return this.status;
    }

    /**
     * Returns 0 for an empty array and -1 for any other; the array itself is not passed through
     * the codec.
     */
    public int checkEmptyPayload(byte[] data) throws IOException, CryptoException2 {
        return data.length == 0 ? 0 : -1;
    }

    /**
     * The length check runs first; MessageDigest.isEqual then compares the contents.
     */
    private boolean compareBytes(byte[] first, byte[] second) {
        if (first.length != second.length) {
            return false;
        } else {
            return MessageDigest.isEqual(first, second);
        }
    }

    /**
     * Returns -101 when the first decoded byte is 1 and 0 for any other value; an empty decoded
     * array throws an index exception.
     */
    protected int checkErrorFlag(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        int result = decoded[0] == 1 ? -101 : 0;
        return result;
    }

    public SecureSession() {
    }

    /**
     * The context constructors initialise SimInfo, which buildHeaderWithDeviceId and
     * getDeviceIdBytes read for the carrier code and phone number.
     */
    public SecureSession(String value, Context context) {
        SimInfo.init(value, context);
    }

    public SecureSession(Context context) {
        SimInfo.init(context);
    }

    /**
     * The decoded layout is a 2-byte big-endian length followed by that many bytes. For example,
     * 0x01 0x02 gives 258 bytes copied from index 2; a shorter buffer throws from arraycopy.
     */
    protected int parseSessionInfo(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        int length = (decoded[0] & 255) << 8;
        length += (decoded[1] & 255);
        this.sessionInfo = new byte[length];
        System.arraycopy(decoded, 2, this.sessionInfo, 0, length);
        return 0;
    }

    /**
     * Byte 0 of the decoded data is the message type and bytes 1 and 2 are skipped; everything
     * from index 3 is decrypted with the derived AES key. messageType is set before
     * parseHeaderFields because that method dispatches on it.
     */
    protected void parseServerResponse(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        byte[] encrypted = new byte[decoded.length - 3];
        System.arraycopy(decoded, 3, encrypted, 0, decoded.length - 3);
        byte[] plain = this.decryptAes(encrypted);
        this.messageType = (byte) (decoded[0] & 255);
        this.parseHeaderFields(plain);
        Logger2.log("", NativeSigner.decryptLabel("") + plain);
    }

    /**
     * Layout: mode byte, 2-byte key length, key, 2-byte entries length, entries. For example, a
     * key length of 0x01 0x0E is 270, so the key spans indexes 3 to 272 and the entries length
     * sits at 273 and 274.
     */
    protected void parseHandshake(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        Logger2.log(ScanConfig2.decryptTag((Object) ""), decoded);
        this.mode = decoded[0];
        Logger2.log(NativeSigner.decryptLabel("") + decoded);
        Logger2.log(ScanConfig2.decryptTag((Object) "") + this.mode);
        this.dataLength = (decoded[1] & 255) << 8;
        this.dataLength += (decoded[2] & 255);
        Logger2.log(NativeSigner.decryptLabel("") + this.dataLength);
        this.publicKey = new byte[this.dataLength];
        System.arraycopy(decoded, 3, this.publicKey, 0, this.dataLength);
        // The entries length is read from the two bytes right after the key, so its position
        // depends on dataLength.
        int entriesLength = ((decoded[3 + this.dataLength] & 255) << 8) + (decoded[4 + this.dataLength] & 255);
        Logger2.log(ScanConfig2.decryptTag((Object) "") + entriesLength);
        if (entriesLength != 0) {
            this.rawEntries = new byte[entriesLength];
            System.arraycopy(decoded, 5 + this.dataLength, this.rawEntries, 0, entriesLength);
        } else {
            Logger2.log(NativeSigner.decryptLabel(""));
        }

        // rawEntries begins with a 2-byte item count and one more byte that is skipped; entry text
        // starts at index 3.
        if (entriesLength != 0) {
            this.itemCount = ((this.rawEntries[0] & 255) << 8) + (this.rawEntries[1] & 255);
            this.entries = new byte[this.itemCount][];
            byte[] entryData = new byte[entriesLength - 3];
            System.arraycopy(this.rawEntries, 3, entryData, 0, entryData.length);
            int start = 0;

            for (int index = 0; index < this.itemCount; ++index) {
                // an entry runs up to its second ';', which is not copied
                int separators = 0;
                int end = start;

                while (separators < 2) {
                    if (entryData[end] == 59) {
                        ++separators;
                    }

                    ++end;
                }

                // end is one past the second ';', so the length drops that separator. For example,
                // entryData "a;b;c;d;" with two items gives "a;b" (end 4, length 3) and then "c;d"
                // from start 4; too few separators make end run past the array and throw.
                int length = end - start - 1;
                this.entries[index] = new byte[length];
                System.arraycopy(entryData, start, this.entries[index], 0, length);
                start = end;
            }
        } else {
            this.itemCount = 0;
        }
    }

    /**
     * Same layout and parsing as parseServerResponse: type byte, two skipped bytes, then AES
     * ciphertext handed to parseHeaderFields.
     */
    protected void parseMessage(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        byte[] encrypted = new byte[decoded.length - 3];
        Logger2.log("", ScanConfig2.decryptTag((Object) "") + decoded);
        System.arraycopy(decoded, 3, encrypted, 0, decoded.length - 3);
        byte[] plain = this.decryptAes(encrypted);
        this.messageType = (byte) (decoded[0] & 255);
        Logger2.log("", NativeSigner.decryptLabel("") + this.messageType);
        this.parseHeaderFields(plain);
        Logger2.log("", ScanConfig2.decryptTag((Object) "") + plain);
    }

    /**
     * Message layout: header, type byte 78, 2-byte key size, encrypted seed, 1-byte encrypted-id
     * length, encrypted id. keySize + 25 counts 21 header bytes, 3 type and size bytes and the
     * length byte. deriveKeys runs first, so the device id is encrypted under keys derived from
     * this seed.
     */
    protected byte[] buildSecureRequestN() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        int keySize;
        byte[] seed = new UtilsRandom().generateBytes(48);
        this.deriveKeys(seed);
        BigNumberKeyParser keyParser = new BigNumberKeyParser(this.publicKey);
        // A modulus of at most 33 words selects a 128-byte encrypted seed; anything larger selects
        // 256 bytes.
        if (keyParser.modulusWordCount <= 33) {
            keySize = 128;
        } else {
            keySize = 256;
        }

        byte[] encryptedSeed = new byte[keySize];
        if (KSNative.nativeEmeEncrypt(encryptedSeed, this.publicKey, this.publicKey.length, seed, seed.length) != 0) {
            Logger2.logError(NativeSigner.decryptLabel(""));
        }

        byte[] encryptedId = this.encryptAes(this.getDeviceIdBytes());
        byte[] message = new byte[keySize + 25 + encryptedId.length];
        System.arraycopy(header, 0, message, 0, header.length);
        int offset = header.length;
        // The type byte is the only content difference from deriveAndEncrypt, which writes 89
        // here.
        message[offset] = 78;
        message[offset + 1] = (byte) (keySize >> 8 & 255);
        message[offset + 2] = (byte) (keySize & 255);
        offset += 3;
        System.arraycopy(encryptedSeed, 0, message, offset, keySize);
        offset += keySize;
        // The encrypted-id length is stored in a single byte, so only its low 8 bits are sent.
        message[offset] = (byte) encryptedId.length;
        ++offset;
        System.arraycopy(encryptedId, 0, message, offset, encryptedId.length);
        return this.codec.encode(message);
    }

    /**
     * Reads two files named by path plus suffixes: one decrypted as a password envelope, one
     * parsed by VaccineInfo to choose the key size and sent as the certificate. A signature is
     * built from the fields parseHeaderFields stored for the current messageType, the password is
     * cleared, and signature, certificate and envelope are encrypted into one message.
     */
    protected byte[] buildEncryptedRequest(String path, byte[] password) throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        byte[] envelopeData = FileUtils2.toBytes(path + NativeSigner.decryptLabel(""));
        Logger2.log(ScanConfig2.decryptTag((Object) ""), envelopeData);
        byte[] certData = FileUtils2.toBytes(path + NativeSigner.decryptLabel(""));
        int keySize;
        // The same 33-word threshold as buildSecureRequestN, applied to the certificate's key
        // instead of the session public key.
        if (new VaccineInfo(certData).getHeaderInfo().modulusWordCount <= 33) {
            keySize = 128;
        } else {
            keySize = 256;
        }

        byte[] signature;
        try {
            Logger2.log(ScanConfig2.decryptTag((Object) ""), NativeSigner.decryptLabel("") + this.messageType);
            Logger2.log(ScanConfig2.decryptTag((Object) ""), NativeSigner.decryptLabel("") + this.mode);
            byte type = this.messageType;
            // Type -1 sends the raw envelope file bytes in place of a signature.
            if (type == -1) {
                signature = new byte[envelopeData.length];
                System.arraycopy(envelopeData, 0, signature, 0, envelopeData.length);
            } else if (type == 1 || type == 2 || type == 3) {
                if (this.mode == 1) {
                    signature = NativeSigner.signNative(this.blocks[0], path, password, keySize, false);
                } else {
                    signature = NativeSigner.signNativeOther(this.blocks[0], path, password, keySize, false);
                }
            } else if (type == 4) {
                if (this.mode == 1) {
                    if (keySize == 128) {
                        signature = NativeSigner.signNative(this.keys20[0], path, password, keySize, true);
                    } else {
                        signature = NativeSigner.signNative(this.keys32[0], path, password, keySize, true);
                    }
                } else if (keySize == 128) {
                    signature = NativeSigner.signNativeOther(this.keys20[0], path, password, keySize, true);
                } else {
                    signature = NativeSigner.signNativeOther(this.keys32[0], path, password, keySize, true);
                }
            } else if (type == 17 || type == 18 || type == 19) {
                byte[][] parts = new byte[this.entryCount][];
                int total = 0;

                for (int index = 0; index < this.entryCount; ++index) {
                    if (this.mode == 1) {
                        parts[index] = NativeSigner.signNative(this.blocks[index], path, password, keySize, false);
                    } else {
                        parts[index] = NativeSigner.signNativeOther(this.blocks[index], path, password, keySize, false);
                    }

                    // Each part adds two bytes for its length prefix. For example, two 128-byte
                    // parts give total 260 and a 261-byte signature laid out as 0x02, 0x00 0x80,
                    // 128 bytes, 0x00 0x80, 128 bytes.
                    total += parts[index].length + 2;
                }

                // count byte, then each part with a 2-byte length prefix
                signature = new byte[total + 1];
                signature[0] = (byte) this.entryCount;
                int offset = 1;

                for (int index = 0; index < this.entryCount; ++index) {
                    signature[offset] = (byte) (parts[index].length >>> 8 & 255);
                    signature[offset + 1] = (byte) (parts[index].length & 255);
                    offset += 2;
                    System.arraycopy(parts[index], 0, signature, offset, parts[index].length);
                    offset += parts[index].length;
                }
            } else if (type == 20) {
                byte[][] parts = new byte[this.entryCount][];
                int total = 0;

                for (int index = 0; index < this.entryCount; ++index) {
                    if (this.mode == 1) {
                        if (keySize == 128) {
                            parts[index] = NativeSigner.signNative(this.keys20[index], path, password, keySize, true);
                        } else {
                            parts[index] = NativeSigner.signNative(this.keys32[index], path, password, keySize, true);
                        }
                    } else if (keySize == 128) {
                        parts[index] = NativeSigner.signNativeOther(this.keys20[index], path, password, keySize, true);
                    } else {
                        parts[index] = NativeSigner.signNativeOther(this.keys32[index], path, password, keySize, true);
                    }

                    total += parts[index].length + 2;
                }

                signature = new byte[total + 1];
                signature[0] = (byte) this.entryCount;
                int offset = 1;

                for (int index = 0; index < this.entryCount; ++index) {
                    signature[offset] = (byte) (parts[index].length >>> 8 & 255);
                    signature[offset + 1] = (byte) (parts[index].length & 255);
                    offset += 2;
                    System.arraycopy(parts[index], 0, signature, offset, parts[index].length);
                    offset += parts[index].length;
                }
            } else {
                signature = null;
            }
        } catch (CryptoException2 exception) {
            Logger2.log(ScanConfig2.decryptTag((Object) ""), NativeSigner.decryptLabel(""));
            this.status = -102;
            return null;
        }

        PasswordEnvelopeCipher envelopeCipher = new PasswordEnvelopeCipher();

        try {
            envelopeCipher.decryptEnvelope(envelopeData, password);
            // Clearing happens only after decryptEnvelope succeeds and writes into the caller's
            // array, so the caller cannot reuse the password afterwards.
            if (password != null && password.length > 0) {
                for (int index = 0; index < password.length; ++index) {
                    password[index] = 0;
                }
            }
        } catch (CryptoException2 exception) {
            Logger2.log(ScanConfig2.decryptTag((Object) ""), NativeSigner.decryptLabel(""));
            this.status = -102;
            return null;
        }

        byte[] envelopeBytes = envelopeCipher.lastResult.getRawBytes();
        if (signature == null) {
            return null;
        } else {
            // Body layout: 2-byte signature length, signature, 2-byte certificate length,
            // certificate, 1-byte envelope length, envelope; the 4 and 1 count those length
            // fields.
            byte[] body = new byte[signature.length + 4 + certData.length + 1 + envelopeBytes.length];
            body[0] = (byte) (signature.length >>> 8 & 255);
            body[1] = (byte) (signature.length & 255);
            System.arraycopy(signature, 0, body, 2, signature.length);
            int offset = signature.length + 2;
            body[offset] = (byte) (certData.length >>> 8 & 255);
            body[offset + 1] = (byte) (certData.length & 255);
            offset += 2;
            System.arraycopy(certData, 0, body, offset, certData.length);
            offset += certData.length;
            // Only the low 8 bits of the envelope length are written.
            body[offset] = (byte) (envelopeBytes.length & 255);
            ++offset;
            System.arraycopy(envelopeBytes, 0, body, offset, envelopeBytes.length);
            byte[] encryptedBody = this.encryptAes(body);
            // 23 covers the 21-byte header plus the 2-byte ciphertext length written just after
            // it.
            byte[] message = new byte[encryptedBody.length + 23];
            System.arraycopy(header, 0, message, 0, header.length);
            offset = header.length;
            message[offset] = (byte) (encryptedBody.length >>> 8 & 255);
            message[offset + 1] = (byte) (encryptedBody.length & 255);
            System.arraycopy(encryptedBody, 0, message, offset + 2, encryptedBody.length);
            return this.codec.encode(message);
        }
    }

    /**
     * Same seed, key derivation and layout as buildSecureRequestN; only the type byte (89 instead
     * of 78) and the error log tag differ.
     */
    protected byte[] deriveAndEncrypt() throws IOException, CryptoException2 {
        byte[] header = this.buildHeaderWithDeviceId();
        int keySize;
        byte[] seed = new UtilsRandom().generateBytes(48);
        this.deriveKeys(seed);
        BigNumberKeyParser keyParser = new BigNumberKeyParser(this.publicKey);
        if (keyParser.modulusWordCount <= 33) {
            keySize = 128;
        } else {
            keySize = 256;
        }

        byte[] encryptedSeed = new byte[keySize];
        if (KSNative.nativeEmeEncrypt(encryptedSeed, this.publicKey, this.publicKey.length, seed, seed.length) != 0) {
            Logger2.logError(ScanConfig2.decryptTag((Object) ""));
        }

        byte[] encryptedId = this.encryptAes(this.getDeviceIdBytes());
        byte[] message = new byte[keySize + 25 + encryptedId.length];
        System.arraycopy(header, 0, message, 0, header.length);
        int offset = header.length;
        message[offset] = 89;
        message[offset + 1] = (byte) (keySize >> 8 & 255);
        message[offset + 2] = (byte) (keySize & 255);
        offset += 3;
        System.arraycopy(encryptedSeed, 0, message, offset, keySize);
        offset += keySize;
        message[offset] = (byte) encryptedId.length;
        ++offset;
        System.arraycopy(encryptedId, 0, message, offset, encryptedId.length);
        return this.codec.encode(message);
    }

    /**
     * The decoded data drops two leading bytes and decrypts the rest into: 2-byte payload length,
     * payload, 2-byte mac length, macTag, 1-byte tag length, tag. The HMAC covers everything
     * before the tag-length byte. For example, payload 5 and mac 3 give signedLength 12, with the
     * tag length at index 12 and the tag from 13. Returns -105 on mismatch and 0 on match.
     */
    protected int verifyResponse(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        byte[] encrypted = new byte[decoded.length - 2];
        System.arraycopy(decoded, 2, encrypted, 0, decoded.length - 2);
        byte[] plain = this.decryptAes(encrypted);
        int payloadLength = ((plain[0] & 255) << 8) + (plain[1] & 255);
        this.payload = new byte[payloadLength];
        System.arraycopy(plain, 2, this.payload, 0, payloadLength);
        int macLength = ((plain[2 + payloadLength] & 255) << 8) + (plain[3 + payloadLength] & 255);
        this.macTag = new byte[macLength];
        System.arraycopy(plain, 4 + payloadLength, this.macTag, 0, macLength);
        int signedLength = 4 + payloadLength + macLength;
        // Padding left in place by decryptAes lies after the tag and is never read.
        int tagLength = plain[signedLength] & 255;
        byte[] expectedTag = new byte[tagLength];
        System.arraycopy(plain, signedLength + 1, expectedTag, 0, tagLength);
        byte[] signed = new byte[signedLength];
        System.arraycopy(plain, 0, signed, 0, signedLength);
        byte[] computedTag = this.codec.hmac(this.hmacKey, signed);
        return !this.compareBytes(expectedTag, computedTag) ? -105 : 0;
    }

    /**
     * Uses the current aesKey and iv, so deriveKeys must have run for this session. A
     * CryptoException is logged and becomes a null result.
     */
    private byte[] decryptAes(byte[] data) {
        AesCipher cipher = new AesCipher();

        byte[] plain;
        try {
            plain = cipher.decrypt(data, this.aesKey, this.iv);
        } catch (CryptoException2 exception) {
            Logger2.log(exception.getMessage());
            plain = null;
        }

        if (plain == null) {
            return null;
        } else {
            // The last byte is read as a signed value, so bytes 0x80 and above are negative and
            // never exceed 16. A value over 16 is only logged, and the returned array still
            // includes the padding bytes.
            int padding = plain[plain.length - 1];
            if (padding > 16) {
                Logger2.log(ScanConfig2.decryptTag((Object) ""));
            }

            return plain;
        }
    }

    private byte[] encryptAes(byte[] data) {
        // Padding is always 1 to 16 bytes, each equal to the count. A 20-byte device id gets 12
        // bytes of 0x0C to reach 32, and an exact 16-byte input gets a full extra block of 16.
        int padding = 16 - data.length % 16;
        byte[] padded = new byte[data.length + padding];
        System.arraycopy(data, 0, padded, 0, data.length);

        for (int index = 0; index < padding; ++index) {
            padded[data.length + index] = (byte) padding;
        }

        AesCipher cipher = new AesCipher();

        byte[] encrypted;
        try {
            // Returns null when AesCipher throws; callers take the array's length, so a null here
            // surfaces as an exception there.
            encrypted = cipher.encrypt(padded, this.aesKey, this.iv);
        } catch (CryptoException2 exception) {
            Logger2.log(exception.getMessage());
            encrypted = null;
        }

        return encrypted;
    }

    // Chains three 20-byte transforms of the seed and splits the result into IV, AES key and HMAC key.
    private int deriveKeys(byte[] seed) {
        BlockCipher cipher = new BlockCipher();
        byte[] first = cipher.transform(seed);
        byte[] second = cipher.transform(first);
        byte[] third = cipher.transform(second);
        // The first transform takes the 48-byte seed, and each later one takes the previous
        // 20-byte output.
        byte[] keyMaterial = new byte[60];
        System.arraycopy(first, 0, keyMaterial, 0, 20);
        System.arraycopy(second, 0, keyMaterial, 20, 20);
        System.arraycopy(third, 0, keyMaterial, 40, 20);
        // The IV is bytes 0 to 15 of the first output; the AES key is its last 4 bytes plus the
        // first 12 of the second; the HMAC key is the last 8 of the second plus the first 12 of
        // the third.
        System.arraycopy(keyMaterial, 0, this.iv, 0, 16);
        System.arraycopy(keyMaterial, 16, this.aesKey, 0, 16);
        System.arraycopy(keyMaterial, 32, this.hmacKey, 0, 20);
        return 1;
    }

    // Carrier code followed by the 20-byte device id.
    private byte[] buildHeaderWithDeviceId() {
        byte[] idBytes = this.getDeviceIdBytes();
        // The builders' constants 23 and 25 assume this 21-byte size.
        byte[] header = new byte[21];
        header[0] = SimInfo.getCarrierCode();
        System.arraycopy(idBytes, 0, header, 1, 20);
        return header;
    }

    // Device id padded with spaces to 20 bytes; ids of other lengths than 10 to 12 stay blank.
    private byte[] getDeviceIdBytes() {
        byte[] idBytes;
        idBytes = (this.deviceId = SimInfo.getPhoneNumber()).getBytes();
        byte[] padded = new byte[20];
        // Every byte starts as a space (32), so unused positions and rejected ids stay spaces.
        for (int index = 19; index >= 0; --index) {
            padded[index] = 32;
        }

        // An 11-digit number, for example, fills bytes 0 to 10 and leaves nine trailing spaces.
        if (idBytes.length == 10) {
            System.arraycopy(idBytes, 0, padded, 0, 10);
        } else if (idBytes.length == 11) {
            System.arraycopy(idBytes, 0, padded, 0, 11);
        } else if (idBytes.length == 12) {
            System.arraycopy(idBytes, 0, padded, 0, 12);
        }

        return padded;
    }

    /**
     * The status code is the last byte of the same buffer that also carries the key and entries.
     * Codes 2 to 7 return -501, -502 or -504 to -507 without parsing anything else; -503 is not
     * among them.
     */
    protected int parseStatusResponse(byte[] data) throws IOException, CryptoException2 {
        byte[] decoded = this.codec.decode(data);
        Logger2.log(ScanConfig2.decryptTag((Object) ""), decoded);
        Logger2.log(NativeSigner.decryptLabel("") + (decoded.length - 1));
        Logger2.log(ScanConfig2.decryptTag((Object) "") + decoded.length);
        this.statusCode = decoded[decoded.length - 1];
        Logger2.log(NativeSigner.decryptLabel("") + this.statusCode);
        switch (this.statusCode) {
            case 2:
                Logger2.log(ScanConfig2.decryptTag((Object) ""));
                return -501;
            case 3:
                Logger2.log(NativeSigner.decryptLabel(""));
                return -502;
            case 4:
                Logger2.log(ScanConfig2.decryptTag((Object) ""));
                return -504;
            case 5:
                Logger2.log(NativeSigner.decryptLabel(""));
                return -505;
            case 6:
                Logger2.log(ScanConfig2.decryptTag((Object) ""));
                return -506;
            case 7:
                Logger2.log(NativeSigner.decryptLabel(""));
                return -507;
            // Any other status code parses the buffer from its start exactly as parseHandshake
            // does and returns 0.
            default: {
                this.mode = decoded[0];
                Logger2.log(ScanConfig2.decryptTag((Object) "") + this.mode);
                this.dataLength = (decoded[1] & 255) << 8;
                this.dataLength += (decoded[2] & 255);
                Logger2.log(NativeSigner.decryptLabel("") + this.dataLength);
                this.publicKey = new byte[this.dataLength];
                System.arraycopy(decoded, 3, this.publicKey, 0, this.dataLength);
                int entriesLength = ((decoded[3 + this.dataLength] & 255) << 8) + (decoded[4 + this.dataLength] & 255);
                Logger2.log(ScanConfig2.decryptTag((Object) "") + entriesLength);
                if (entriesLength != 0) {
                    this.rawEntries = new byte[entriesLength];
                    System.arraycopy(decoded, 5 + this.dataLength, this.rawEntries, 0, entriesLength);
                } else {
                    Logger2.log(NativeSigner.decryptLabel(""));
                }

                if (entriesLength != 0) {
                    this.itemCount = ((this.rawEntries[0] & 255) << 8) + (this.rawEntries[1] & 255);
                    this.entries = new byte[this.itemCount][];
                    byte[] entryData = new byte[entriesLength - 3];
                    System.arraycopy(this.rawEntries, 3, entryData, 0, entryData.length);
                    int start = 0;

                    for (int index = 0; index < this.itemCount; ++index) {
                        // an entry runs up to its second ';', which is not copied
                        int separators = 0;
                        int end = start;

                        while (separators < 2) {
                            if (entryData[end] == 59) {
                                ++separators;
                            }

                            ++end;
                        }

                        int length = end - start - 1;
                        this.entries[index] = new byte[length];
                        System.arraycopy(entryData, start, this.entries[index], 0, length);
                        start = end;
                    }
                } else {
                    this.itemCount = 0;
                }

                return 0;
            }
        }
    }

    /**
     * Fills fields according to messageType, which the caller must set first. Types -1, 1 and 2
     * hold one block behind a 2-byte length at index 0. Type 3 adds a length-prefixed extraData
     * after that block. Any type not listed leaves every field unchanged.
     */
    private void parseHeaderFields(byte[] data) {
        Logger2.log("", NativeSigner.decryptLabel("") + data);
        byte type = this.messageType;
        int offset;
        int length;
        if (type != -1) {
            if (type != 1 && type != 2) {
                if (type == 3) {
                    length = ((data[0] & 255) << 8) + (data[1] & 255);
                    this.blocks = new byte[1][];
                    this.blocks[0] = new byte[length];
                    System.arraycopy(data, 2, this.blocks[0], 0, length);
                    Logger2.log("", NativeSigner.decryptLabel("") + this.blocks);
                    int extraLength = ((data[2 + length] & 255) << 8) + (data[3 + length] & 255);
                    this.extraData = new byte[extraLength];
                    System.arraycopy(data, length + 4, this.extraData, 0, extraLength);
                    Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.extraData);
                } else if (type == 4) {
                    // Type 4 layout: bytes 0 and 1 are not read, keys20[0] spans 2 to 21,
                    // keys32[0] spans 22 to 53, and the extraData length sits at 54 and 55.
                    this.keys20 = new byte[1][];
                    this.keys32 = new byte[1][];
                    this.keys20[0] = new byte[20];
                    this.keys32[0] = new byte[32];
                    System.arraycopy(data, 2, this.keys20[0], 0, 20);
                    System.arraycopy(data, 22, this.keys32[0], 0, 32);
                    Logger2.log("", NativeSigner.decryptLabel("") + this.keys20);
                    Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.keys32);
                    length = ((data[54] & 255) << 8) + (data[55] & 255);
                    this.extraData = new byte[length];
                    System.arraycopy(data, 56, this.extraData, 0, length);
                    Logger2.log("", NativeSigner.decryptLabel("") + this.extraData);
                } else if (type == 17 || type == 18) {
                    // the count sits at index 2, the length-prefixed blocks follow it
                    offset = 3;
                    this.entryCount = data[2] & 255;
                    this.blocks = new byte[this.entryCount][];

                    for (int index = 0; index < this.entryCount; ++index) {
                        length = ((data[offset] & 255) << 8) + (data[offset + 1] & 255);
                        offset += 2;
                        this.blocks[index] = new byte[length];
                        System.arraycopy(data, offset, this.blocks[index], 0, length);
                        offset += length;
                    }

                    Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.blocks);
                } else if (type == 19) {
                    // Type 19 reads blocks like types 17 and 18, then a 2-byte length and
                    // extraData right after the last block.
                    offset = 3;
                    this.entryCount = data[2] & 255;
                    this.blocks = new byte[this.entryCount][];

                    for (int index = 0; index < this.entryCount; ++index) {
                        length = ((data[offset] & 255) << 8) + (data[offset + 1] & 255);
                        offset += 2;
                        this.blocks[index] = new byte[length];
                        System.arraycopy(data, offset, this.blocks[index], 0, length);
                        offset += length;
                    }

                    Logger2.log("", NativeSigner.decryptLabel("") + this.blocks);
                    length = ((data[offset] & 255) << 8) + (data[offset + 1] & 255);
                    this.extraData = new byte[length];
                    System.arraycopy(data, offset + 2, this.extraData, 0, length);
                    Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.extraData);
                } else if (type == 20) {
                    // For example, a count of 2 puts the first pair at 5 and 25 and the second at
                    // 59 and 79; offset ends at 111, where the extraData length is read.
                    offset = 3;
                    this.entryCount = data[2] & 255;
                    this.keys20 = new byte[this.entryCount][];
                    this.keys32 = new byte[this.entryCount][];

                    // each entry: 2 bytes, a 20-byte key, a 32-byte key
                    for (int index = 0; index < this.entryCount; ++index) {
                        this.keys20[index] = new byte[20];
                        this.keys32[index] = new byte[32];
                        System.arraycopy(data, offset + 2, this.keys20[index], 0, 20);
                        System.arraycopy(data, offset + 22, this.keys32[index], 0, 32);
                        offset += 54;
                    }

                    Logger2.log("", NativeSigner.decryptLabel("") + this.keys20);
                    Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.keys32);
                    length = ((data[offset] & 255) << 8) + (data[offset + 1] & 255);
                    this.extraData = new byte[length];
                    System.arraycopy(data, offset + 2, this.extraData, 0, length);
                    Logger2.log("", NativeSigner.decryptLabel("") + this.extraData);
                }
            } else {
                length = ((data[0] & 255) << 8) + (data[1] & 255);
                this.blocks = new byte[1][];
                this.blocks[0] = new byte[length];
                System.arraycopy(data, 2, this.blocks[0], 0, length);
                Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.blocks);
            }
        } else {
            length = ((data[0] & 255) << 8) + (data[1] & 255);
            this.blocks = new byte[1][];
            this.blocks[0] = new byte[length];
            System.arraycopy(data, 2, this.blocks[0], 0, length);
            Logger2.log("", ScanConfig2.decryptTag((Object) "") + this.blocks);
        }

    }
}
