/*
 * Reads and writes a DER password-encryption envelope: a SEQUENCE holding an algorithm identifier
 * followed by an OCTET STRING of ciphertext. openEnvelope skips the outer header and calls
 * readAlgorithm, which matches the OID and, through the nested read methods, fills algorithmCode,
 * algorithmFlag, salt, iv and iterationCount. decryptBody then reads those fields to configure a
 * PasswordCipher. buildEnvelope goes the other way, and its buildSaltBlock draws a fresh IV before
 * encryptPayload uses it. Because parsing and building share these fields, one instance holds the
 * parameters of whatever was last read or built.
 */
package com.dalleria.mvaccine.crypto;

public class EnvelopeCipher {
	public BerCodec asnReader = new BerCodec();
	// 4 and 15 select a directly keyed cipher, 13 a salted key-derivation envelope
	public int algorithmCode = 15;
	public int versionCode;
	public int algorithmFlag;
	public byte[] salt;
	public byte[] iv;
	public int iterationCount = 1024;

	/**
	 * The ciphertext must start exactly at offset, and the cipher choice rests entirely on fields
	 * set by an earlier readAlgorithm. Code 13 builds the cipher around salt and uses
	 * algorithmFlag, not algorithmCode, as its mode.
	 */
	public byte[] decryptBody(byte[] data, int offset, byte[] key) throws CryptoException2 {
		byte[] decrypted;
		TlvField a = this.asnReader.readOctetString(data, offset);
		byte[] encrypted = a.bytes;
		int i = this.algorithmCode;
		if (i == 4 || i == 15) {
			Logger2.log(NativeSigner.decode(""), CertificateParser2.decode(""));
			PasswordCipher cipher = new PasswordCipher();
			cipher.setMode(this.algorithmCode);

			decrypted = cipher.decrypt(encrypted, key, this.iv, this.iterationCount);
		} else if (i == 13) {
			Logger2.log(NativeSigner.decode(""), CertificateParser2.decode(""));
			PasswordCipher cipher = new PasswordCipher(this.salt);
			cipher.setMode(this.algorithmFlag);

			decrypted = cipher.decryptChecked(encrypted, key, this.iv, this.iterationCount);
		} else {
			throw new CryptoException2(NativeSigner.decode(""));
		}
		return decrypted;
	}

	public DecryptResult openEnvelope(byte[] data, byte[] key) throws CryptoException2 {
		DecryptResult a = null;
		int i = this.asnReader.readSequence(data, 0).consumed;
		// i is the outer header length. For example, with a 2-byte header and a 40-byte algorithm
		// identifier, the OCTET STRING is read at offset 42.
		byte[] bytes = decryptBody(data, i + readAlgorithm(data, i), key);
		// A null from the cipher is passed on as a null result rather than an exception, so
		// callers must check it.
		if (bytes == null) {
			Logger2.log(CertificateParser2.decode(""), NativeSigner.decode(""));
		} else {
			a = new DecryptResult(bytes);
		}
		return a;
	}

	public int readAlgorithm(byte[] data, int offset) throws CryptoException2 {
		int t = offset;
		offset += this.asnReader.readSequence(data, offset).consumed;
		TlvField a = this.asnReader.readOid(data, offset);
		offset += a.consumed;
		if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.PBES2_OID, 2, a.bytes.length) == 0) {
			this.algorithmCode = 13;
			// The salted form carries its parameters in a nested SEQUENCE: the key-derivation part
			// first, then the cipher OID with its octet string.
			offset += readEnvelopeBody(data, offset);
		} else if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.AES_CBC_OID, 2, a.bytes.length) == 0) {
			this.algorithmCode = 4;
			offset += readIvAndIterations(data, offset);
		} else if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.BLOWFISH_CBC_OID, 2, a.bytes.length) == 0) {
			this.algorithmCode = 15;
			offset += readIvAndIterations(data, offset);
		} else {
			// An OID matching none of the three constants throws before any field changes, leaving
			// algorithmCode at its previous value.
			throw new CryptoException2(CertificateParser2.decode(""));
		}
		return offset - t;
	}

	public int readEnvelopeBody(byte[] data, int offset) throws CryptoException2 {
		int t = offset;
		offset += this.asnReader.readSequence(data, offset).consumed;
		offset += readVersion(data, offset);
		offset += readCipherMode(data, offset);
		return offset - t;
	}

	public int readVersion(byte[] data, int offset) throws CryptoException2 {
		int t = offset;
		offset += this.asnReader.readSequence(data, offset).consumed;
		TlvField a = this.asnReader.readOid(data, offset);
		offset += a.consumed;
		// Only the PBKDF2_OID constant is accepted here; its parameters reuse readIvAndIterations,
		// so the octet string found there lands in iv.
		if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.PBKDF2_OID, 2, a.bytes.length) == 0) {
			this.versionCode = 12;
			offset += readIvAndIterations(data, offset);
			return offset - t;
		}
		throw new CryptoException2(NativeSigner.decode(""));
	}

	public int readCipherMode(byte[] data, int offset) throws CryptoException2 {
		int t = offset;
		offset += this.asnReader.readSequence(data, offset).consumed;
		TlvField a = this.asnReader.readOid(data, offset);
		offset += a.consumed;
		if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.AES_CBC_OID, 2, a.bytes.length) == 0) {
			this.algorithmFlag = 4;
		} else if (this.asnReader.compareBytes(a.bytes, 0, AsnTags.BLOWFISH_CBC_OID, 2, a.bytes.length) == 0) {
			this.algorithmFlag = 15;
		} else {
			throw new CryptoException2(CertificateParser2.decode(""));
		}
		// The octet string after the cipher OID is kept as salt, which decryptBody hands to the
		// PasswordCipher constructor for code 13.
		TlvField b = this.asnReader.readOctetString(data, offset);
		this.salt = b.bytes;
		offset += b.consumed;
		return offset - t;
	}

	public int readIvAndIterations(byte[] data, int offset) throws CryptoException2 {
		int t = offset;
		offset += this.asnReader.readSequence(data, offset).consumed;
		TlvField a = this.asnReader.readOctetString(data, offset);
		this.iv = a.bytes;
		offset += a.consumed;
		TlvField b = this.asnReader.readInteger(data, offset);
		// The INTEGER replaces iterationCount, so the 1024 default holds only until an envelope is
		// parsed.
		this.iterationCount = b.value;
		offset += b.consumed;
		return offset - t;
	}

	public byte[] buildRandomHeader() throws CryptoException2 {
		// The header always names BLOWFISH_CBC_OID, so a later readAlgorithm on this output sets
		// algorithmCode to 15.
		byte[] tagBytes = AsnTags.BLOWFISH_CBC_OID;
		byte[] paramBytes = buildSaltBlock();
		int i = tagBytes.length + paramBytes.length;
		byte[] base = new byte[i];
		System.arraycopy(tagBytes, 0, base, 0, tagBytes.length);
		System.arraycopy(paramBytes, 0, base, tagBytes.length, paramBytes.length);
		return this.asnReader.wrapSequence(base);
	}

	public byte[] buildEnvelope(byte[] payload, byte[] key, byte[] salt) throws CryptoException2 {
		// The header must be built first, because buildSaltBlock sets the iv that encryptPayload
		// then uses.
		byte[] header = buildRandomHeader();
		DecryptResult b = new DecryptResult();
		byte[] dataSequence = b.buildPayload(payload, salt);

		byte[] bodyBytes = encryptPayload(dataSequence, key);
		int len = header.length + bodyBytes.length;
		byte[] envelopeBase = new byte[len];
		System.arraycopy(header, 0, envelopeBase, 0, header.length);
		System.arraycopy(bodyBytes, 0, envelopeBase, header.length, bodyBytes.length);
		return this.asnReader.wrapSequence(envelopeBase);
	}

	public byte[] encryptPayload(byte [] data, byte[] key) throws CryptoException2 {
		PasswordCipher b = new PasswordCipher();

		byte[] encryptedBlocks = b.encryptBlocks(data, key, this.iv, this.iterationCount);
		return this.asnReader.wrapOctetString(encryptedBlocks);
	}

	public byte[] buildSaltBlock() throws CryptoException2 {
		PseudoRandomGenerator a = new PseudoRandomGenerator();
		// Eight fresh random bytes replace any parsed IV, so each built envelope gets a new one.
		this.iv = a.nextBytes(8);
		byte[] ivEncoded = this.asnReader.wrapOctetString(this.iv);
		byte[] iterationEncoded = this.asnReader.encodeInteger(this.iterationCount);
		byte[] combined = new byte[ivEncoded.length + iterationEncoded.length];
		System.arraycopy(ivEncoded, 0, combined, 0, ivEncoded.length);
		System.arraycopy(iterationEncoded, 0, combined, ivEncoded.length, iterationEncoded.length);
		return this.asnReader.wrapSequence(combined);
	}

	public int getAlgorithmCode() {
		return this.algorithmCode;
	}

	public void setAlgorithmCode(int value) {
		this.algorithmCode = value;
	}

	/** Opens the envelope data with the password (its algorithm and IV are read); returns this cipher. */
	public EnvelopeCipher withPassword(byte[] data, byte[] password) throws CryptoException2 {
		openEnvelope(data, password);
		return this;
	}
}
