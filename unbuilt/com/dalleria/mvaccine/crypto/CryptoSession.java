/*
 * Builds and parses nested BER/DER-style byte structures that carry AES-encrypted content together
 * with RSA-protected key material, using BerCodec for the tag-length-value framing and AsnTags for
 * fixed byte prefixes. The outgoing path getEncData → getSrc → sendKeySet/getEncode generates a
 * random AES key and IV, stores them in the instance, and then encrypts the data with them. The
 * incoming path decode → readLastData → readLastAsn1/readEnc first recovers the AES key with the
 * static sessionKey, then reads the IV, and finally decrypts into decryptedData. encryptRecord
 * builds a separate structure from a password-protected envelope, and the headerEnabled flag
 * decides whether that structure includes the certificate.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.scan.ScanConfig;

public class CryptoSession {
   /**
    * Wall-clock milliseconds spent in decryptEnvelope during the last encryptRecord call; it stays
    * 0 until that method has run.
    */
   public long elapsedMillis = 0L;
   // RSA key used to decrypt the received content key
   private static RsaKeyParser sessionKey;
   public BerCodec codec = new BerCodec();
   /**
    * The IV and key are held in the instance, not passed along, so the calls that set them must
    * run before encrypt or decrypt uses them.
    */
   private byte[] iv = null;
   private byte[] key = null;
   /**
    * The result of the last decrypt call, with the padding already removed; decode returns this
    * array.
    */
   public byte[] decryptedData;
   DecryptResult keyInfo;
   /**
    * Any nonzero value makes makeAsn1 include the certificate block; removeHeader and reset toggle
    * it, and the setting lasts across calls on this instance.
    */
   int headerEnabled = 1;

   /**
    * The IV must exist before encrypt runs, so makeEncBody is called first because it creates and
    * stores a fresh IV; the key has to be set beforehand by makeVisitor4.
    */
   public byte[] getEncode(byte[] data) throws CryptoException2 {
      byte[] prefix = AsnTags.constantGLower;
      byte[] encBody = this.makeEncBody();
      byte[] encrypted = this.encrypt(data);
      byte[] body = new byte[prefix.length + encBody.length + encrypted.length];
      System.arraycopy(prefix, 0, body, 0, prefix.length);
      System.arraycopy(encBody, 0, body, prefix.length, encBody.length);
      System.arraycopy(encrypted, 0, body, prefix.length + encBody.length, encrypted.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   /**
    * Returns the full size of the element at offset (header bytes plus content length), so callers
    * can skip past it without parsing it.
    */
   public int getSizeOfNdata(byte[] data, int offset) throws CryptoException2 {
      TlvField field = this.codec.readSequence(data, offset);
      return field.consumed + field.length;
   }

   public int readNdata(byte[] data, int offset) throws CryptoException2 {
      return this.codec.readInteger(data, offset).intValue;
   }

   /**
    * Returns the number of bytes consumed, counted from the outer element's header through the IV
    * structure plus whatever decrypt reports.
    */
   public int readEnc(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readSequence(data, offset + pos);
      pos += field.consumed;
      byte[] prefix = AsnTags.constantGLower;
      if (this.codec.compareBytes(data, offset + pos, prefix, 0, prefix.length) != 0) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      }
      pos += prefix.length;
      pos += this.readInitVector(data, offset + pos);
      // decrypt adds only the header bytes of the context tag, not the ciphertext length.
      pos += this.decrypt(data, offset + pos);
      return pos;
   }

   /**
    * setSessionKey must have been called first, otherwise readData throws; the element after the
    * fixed header has to carry context tag number 0.
    */
   public byte[] decode(byte[] data) throws CryptoException2 {
      int pos = this.codec.readSequence(data, 0).consumed;
      pos += this.readHeader(data, pos);
      TlvField field = this.codec.readContextTag(data, pos);
      if (field.tagNumber != 0) {
         throw new CryptoException2(BerCodec.decodeString(""));
      }
      this.readLastData(data, pos + field.consumed);
      return this.decryptedData;
   }

   public byte[] makeEncBody() {
      byte[] prefix = AsnTags.constantMLower;
      // A new 16-byte IV is generated on every call, which overwrites any IV that was read or used
      // earlier.
      byte[] newIv = (new PseudoRandomGenerator()).generateBytes(16);
      this.iv = newIv;
      byte[] wrappedIv = this.codec.wrapOctetString(newIv);
      byte[] body = new byte[prefix.length + wrappedIv.length];
      System.arraycopy(prefix, 0, body, 0, prefix.length);
      System.arraycopy(wrappedIv, 0, body, prefix.length, wrappedIv.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   /**
    * Concatenates the check bytes and the payload that VaccineInfo extracts from the certificate,
    * then wraps them with wrapSequence.
    */
   public byte[] sendSN(byte[] cert) throws CryptoException2 {
      VaccineInfo info = new VaccineInfo(cert);
      byte[] checkBytes = info.getCheckBytes();
      byte[] payload = info.getPayload();
      byte[] body = new byte[checkBytes.length + payload.length];
      System.arraycopy(checkBytes, 0, body, 0, checkBytes.length);
      System.arraycopy(payload, 0, body, checkBytes.length, payload.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   public byte[] encrypt(byte[] data) throws CryptoException2 {
      // Pad data to multiple of 16 bytes
      int blockSize = 16;
      // Always adds 1 to 16 bytes, each holding the pad length; for example 20 bytes gives 20 % 16
      // = 4 and a pad of 12, so 32 bytes in total, while 32 bytes gets a full extra block of 16,
      // giving 48.
      int paddingLen = blockSize - (data.length % blockSize);
      byte[] padded = new byte[data.length + paddingLen];
      System.arraycopy(data, 0, padded, 0, data.length);
      for (int i = data.length; i < padded.length; i++) {
         padded[i] = (byte) paddingLen;
      }

      byte[] encrypted = new AesCipher().encrypt(padded, this.iv, this.key);
      // The ciphertext is wrapped as a primitive context-specific element with tag number 0, which
      // is the form decrypt reads back with readContextTag.
      return this.codec.wrapPrimitiveContext(encrypted, (byte) 0);
   }

   /**
    * password.getBytes() runs before the null checks and uses the platform default charset, so a
    * null password raises NullPointerException rather than CryptoException2.
    */
   public byte[] encryptRecord(byte[] data, byte[] cert, byte[] envelope, String password) throws CryptoException2 {
      byte[] passwordBytes = password.getBytes();
      if (data == null) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      } else if (cert == null) {
         throw new CryptoException2(BerCodec.decodeString(""));
      } else if (envelope == null) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      } else {
         PasswordEnvelopeCipher envelopeCipher = new PasswordEnvelopeCipher();
         long startMillis = System.currentTimeMillis();
         // keyBytes is the plaintext of the envelope and is later parsed as an RSA key by
         // getEnc(data, keyBytes).
         byte[] keyBytes = envelopeCipher.decryptEnvelope(envelope, passwordBytes);
         this.elapsedMillis = System.currentTimeMillis() - startMillis;
         // After this point getKeyInfo stops throwing.
         keyInfo = envelopeCipher.getDecryptResult();
         byte[] result = this.getEnc(data, cert, keyBytes);
         return result;
      }
   }

   public int decrypt(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readContextTag(data, offset + pos);
      pos += field.consumed;

      // Decrypt the data
      AesCipher cipher = new AesCipher();
      // The ciphertext length comes from the tag's length field; the bytes are copied out of data
      // starting just after the tag header.
      byte[] encrypted = new byte[field.length];
      System.arraycopy(data, offset + pos, encrypted, 0, field.length);
      byte[] decrypted = cipher.decrypt(encrypted, this.iv, this.key);

      // Remove PKCS7 padding
      int paddingLen = decrypted[decrypted.length - 1] & 0xFF;
      if (paddingLen > 16) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      }
      decryptedData = new byte[decrypted.length - paddingLen];
      System.arraycopy(decrypted, 0, decryptedData, 0, decrypted.length - paddingLen);

      // Reports only the tag header length; readEnc's position does not advance past the
      // ciphertext.
      return pos;
   }

   public int readInitVector(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField sequence = this.codec.readSequence(data, offset + pos);
      pos += sequence.consumed;
      byte[] prefix = AsnTags.constantMLower;
      if (this.codec.compareBytes(data, offset + pos, prefix, 0, prefix.length) != 0) {
         throw new CryptoException2(BerCodec.decodeString(""));
      }
      pos += prefix.length;
      TlvField field = this.codec.readOctetString(data, offset + pos);
      pos += field.consumed;
      // Replaces the IV with the one read from the input, so decrypt uses the sender's IV rather
      // than one generated locally.
      this.iv = new byte[field.length];

      System.arraycopy(field.value, 0, this.iv, 0, field.length);

      return pos;
   }

   /**
    * The parse order matters: the version must be 0, then the key set is read (which sets key),
    * and only then readEnc, which needs both key and IV.
    */
   public int readLastData(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readSequence(data, offset + pos);
      pos += field.consumed;
      pos += this.checkVersion(data, offset + pos, 0);
      pos += this.readLastAsn1(data, offset + pos);
      pos += this.readEnc(data, offset + pos);

      return pos;
   }

   /**
    * Returns only the byte count of the integer and discards its value.
    */
   public int readSecCode(byte[] data, int offset) throws CryptoException2 {
      return this.codec.readInteger(data, offset).consumed;
   }

   /**
    * Fixed prefix, then the makeAsn1 content inside constructed context tag 0, all wrapped with
    * wrapSequence.
    */
   public byte[] getEnc(byte[] data, byte[] cert, byte[] keyBytes) throws CryptoException2 {
      byte[] prefix = AsnTags.constantLLower;
      byte[] content = this.makeAsn1(data, cert, keyBytes);
      byte[] tagged = this.codec.wrapConstructedContext(content, (byte) 0);
      byte[] body = new byte[prefix.length + tagged.length];
      System.arraycopy(prefix, 0, body, 0, prefix.length);
      System.arraycopy(tagged, 0, body, prefix.length, tagged.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   public int readData(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readOctetString(data, offset + pos);
      pos += field.consumed;
      // sessionKey is static, so a key set through any instance serves every instance.
      if (sessionKey == null) {
         throw new CryptoException2(BerCodec.decodeString(""));
      }
      // The octet string is decrypted with the RSA key, and the result becomes the AES key that
      // decrypt uses next.
      this.key = new BigIntCodec().decrypt(sessionKey, field.value);
      return pos;
   }

   public int readLastAsn1(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readSet(data, offset + pos);
      pos += field.consumed;
      pos += this.readLastSequence(data, offset + pos);

      return pos;
   }

   public void reset() {
      headerEnabled = 1;
   }

   /**
    * The layout is version 1, the makeRep block, the data as an octet string, the optional
    * certificate under context tag 0, and then the recipient set.
    */
   public byte[] makeAsn1(byte[] data, byte[] cert, byte[] keyBytes) throws CryptoException2 {
      byte[] version = this.makeVisitor2();
      byte[] rep = this.makeRep();
      byte[] visitor = this.getVisitor(data);
      byte[] header = null;
      int headerLength = 0;
      if (headerEnabled != 0) {
         header = this.codec.wrapConstructedContext(cert, (byte) 0);
         headerLength = header.length;
      }

      byte[] src = this.getSrc(data, cert, keyBytes);
      byte[] body = new byte[version.length + rep.length + visitor.length + headerLength + src.length];
      System.arraycopy(version, 0, body, 0, version.length);
      int pos = version.length;
      System.arraycopy(rep, 0, body, pos, rep.length);
      pos += rep.length;
      System.arraycopy(visitor, 0, body, pos, visitor.length);
      pos += visitor.length;
      if (headerLength != 0) {
         System.arraycopy(header, 0, body, pos, header.length);
         pos += headerLength;
      }

      System.arraycopy(src, 0, body, pos, src.length);
      byte[] result = this.codec.wrapSequence(body);

      return result;
   }

   /**
    * Wraps the single recipient element from makeRecipient with wrapSet.
    */
   public byte[] getSrc(byte[] data, byte[] cert, byte[] keyBytes) throws CryptoException2 {
      return this.codec.wrapSet(this.makeRecipient(data, cert, keyBytes));
   }

   public byte[] makeRecipient(byte[] data, byte[] cert, byte[] keyBytes) throws CryptoException2 {
      byte[] version = this.makeVisitor2();
      byte[] serial = this.sendSN(cert);
      byte[] firstTag = AsnTags.constantJLower;
      byte[] secondTag = AsnTags.constantHUpper;
      // Here data is RSA-encrypted with the key parsed from keyBytes, so the result depends on the
      // envelope contents, not on a random AES key.
      byte[] encrypted = this.getEnc(data, keyBytes);
      byte[] body = new byte[version.length + serial.length + firstTag.length + secondTag.length + encrypted.length];
      System.arraycopy(version, 0, body, 0, version.length);
      int pos = version.length;
      System.arraycopy(serial, 0, body, pos, serial.length);
      pos += serial.length;
      System.arraycopy(firstTag, 0, body, pos, firstTag.length);
      pos += firstTag.length;
      System.arraycopy(secondTag, 0, body, pos, secondTag.length);
      pos += secondTag.length;
      System.arraycopy(encrypted, 0, body, pos, encrypted.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   /**
    * Builds version 0, then the key set, then the encrypted content; keySet has to be computed
    * before encoded because sendKeySet sets the AES key that getEncode encrypts with.
    */
   public byte[] getSrc(byte[] data, byte[] cert) throws CryptoException2 {
      byte[] version = this.makeMultiVisitor(0);
      byte[] keySet = this.sendKeySet(cert);
      byte[] encoded = this.getEncode(data);
      byte[] body = new byte[version.length + keySet.length + encoded.length];
      System.arraycopy(version, 0, body, 0, version.length);
      int pos = version.length;
      System.arraycopy(keySet, 0, body, pos, keySet.length);
      pos += keySet.length;
      System.arraycopy(encoded, 0, body, pos, encoded.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   public byte[] getVisitor(byte[] data) {
      byte[] prefix = AsnTags.constantGLower;
      byte[] octets = this.codec.wrapOctetString(data);
      byte[] tagged = this.codec.wrapConstructedContext(octets, (byte) 0);
      byte[] body = new byte[prefix.length + tagged.length];
      System.arraycopy(prefix, 0, body, 0, prefix.length);
      System.arraycopy(tagged, 0, body, prefix.length, tagged.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   /**
    * Mirrors makeRecipient but uses version 0 and carries the RSA-encrypted random AES key instead
    * of encrypted data.
    */
   public byte[] sendKey(byte[] cert) throws CryptoException2 {
      byte[] version = this.makeMultiVisitor(0);
      byte[] serial = this.sendSN(cert);
      byte[] algorithm = AsnTags.constantHUpper;
      byte[] encryptedKey = this.makeVisitor4(cert);
      byte[] body = new byte[version.length + serial.length + algorithm.length + encryptedKey.length];
      System.arraycopy(version, 0, body, 0, version.length);
      int pos = version.length;
      System.arraycopy(serial, 0, body, pos, serial.length);
      pos += serial.length;
      System.arraycopy(algorithm, 0, body, pos, algorithm.length);
      pos += algorithm.length;
      System.arraycopy(encryptedKey, 0, body, pos, encryptedKey.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   public byte[] sendKeySet(byte[] cert) throws CryptoException2 {
      return this.codec.wrapSet(this.sendKey(cert));
   }

   // Encoded INTEGER with a single-byte value
   public byte[] makeMultiVisitor(int version) {
      return new byte[]{2, 1, (byte) version};
   }

   public byte[] makeVisitor2() {
      return this.makeMultiVisitor(1);
   }

   /**
    * Produces a new random 16-byte AES key and stores it in the instance, then encrypts it with
    * the public key taken from the certificate and returns the result as an octet string.
    */
   public byte[] makeVisitor4(byte[] cert) throws CryptoException2 {
      byte[] newKey = new PseudoRandomGenerator().generateBytes(16);
      this.key = newKey;
      BigNumberKeyParser publicKey = (new VaccineInfo(cert)).getPublicKey();
      BigIntCodec rsa = new BigIntCodec();
      byte[] encrypted = rsa.encrypt(publicKey, newKey);
      byte[] result = this.codec.wrapOctetString(encrypted);
      return result;
   }

   /**
    * Sets the static key that readData uses on every instance; decode fails if this has not been
    * called.
    */
   public void setSessionKey(byte[] keyBytes) throws CryptoException2 {
      sessionKey = new RsaKeyParser(keyBytes);
   }

   public byte[] getEnc(byte[] data, byte[] keyBytes) throws CryptoException2 {
      RsaKeyParser parsedKey = new RsaKeyParser(keyBytes);
      BigIntCodec rsa = new BigIntCodec();
      byte[] encrypted = rsa.encrypt(parsedKey, data);
      byte[] result = this.codec.wrapOctetString(encrypted);
      return result;
   }

   /**
    * Checks that the fixed prefix is at offset and returns its length, so the caller can advance
    * past it.
    */
   public int readHeader(byte[] data, int offset) throws CryptoException2 {
      byte[] prefix = AsnTags.constantKUpper;
      if (this.codec.compareBytes(data, offset, prefix, 0, prefix.length) != 0) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      }
      return prefix.length;
   }

   /**
    * Both arguments are checked for null before any key or IV is generated.
    */
   public byte[] getEncData(byte[] data, byte[] cert) throws CryptoException2 {
      if (data == null) {
         throw new CryptoException2(BerCodec.decodeString(""));
      }
      if (cert == null) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      }
      byte[] prefix = AsnTags.constantKUpper;
      byte[] content = this.getSrc(data, cert);
      byte[] tagged = this.codec.wrapConstructedContext(content, (byte) 0);
      byte[] body = new byte[prefix.length + tagged.length];
      System.arraycopy(prefix, 0, body, 0, prefix.length);
      System.arraycopy(tagged, 0, body, prefix.length, tagged.length);
      byte[] result = this.codec.wrapSequence(body);
      return result;
   }

   public byte[] makeRep() {
      byte[] tag = AsnTags.constantJLower;
      byte[] result = new byte[tag.length + 2];
      // 49 is the DER SET tag and 11 is a fixed length byte, so the block is well-formed only when
      // constantJLower is exactly 11 bytes long.
      result[0] = 49;
      result[1] = 11;
      System.arraycopy(tag, 0, result, 2, tag.length);
      return result;
   }

   public void removeHeader() {
      headerEnabled = 0;
   }

   public int readLastSequence(byte[] data, int offset) throws CryptoException2 {
      int pos = 0;
      TlvField field = this.codec.readSequence(data, offset + pos);
      pos += field.consumed;
      pos += this.checkVersion(data, offset + pos, 0);
      // The next element is skipped by its total size without being parsed.
      pos += this.getSizeOfNdata(data, offset + pos);
      byte[] algorithm = AsnTags.constantHUpper;
      if (this.codec.compareBytes(data, offset + pos, algorithm, 0, algorithm.length) != 0) {
         throw new CryptoException2(ScanConfig.decodeString((Object) ""));
      }
      pos += algorithm.length;
      pos += this.readData(data, offset + pos);

      return pos;
   }

   /**
    * Throws unless the INTEGER at offset equals expected; returns the bytes consumed, for example
    * 3 for the form {2, 1, v}.
    */
   public int checkVersion(byte[] data, int offset, int expected) throws CryptoException2 {
      TlvField field = this.codec.readInteger(data, offset);
      if (field.intValue != expected) {
         throw new CryptoException2(BerCodec.decodeString(""));
      }
      return field.consumed;
   }

   /**
    * Throws until encryptRecord has stored a result.
    */
   public DecryptResult getKeyInfo() throws CryptoException2 {
      if (keyInfo == null) {
         throw new CryptoException2(BerCodec.decodeString(""));
      } else {
         return keyInfo;
      }
   }

}
