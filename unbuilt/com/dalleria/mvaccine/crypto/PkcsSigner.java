/*
 * Signs data with a certificate and key taken from files or byte arrays, and returns the results
 * as raw bytes, Base64 text or hex text. Most public methods are thin adapters: the path-based
 * ones read signCert.der and signPri.key, or caller-given paths, and pass the bytes to
 * signWithCertificate or buildSignaturePacket, while the text variants encode what those return.
 * The two loading constructors decrypt a password-protected key file and pass it to
 * loadPrivateKey, and a static flag makes later constructions skip that step. signWithCertificate,
 * buildSecureMessage and decryptPacket are inherited from CryptoSession.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class PkcsSigner extends CryptoSession
{
	/**
	 * Read once at class load and placed between the directory and the file name in the first
	 * loading constructor; if the property is unset, string concatenation inserts the text "null".
	 */
	static final String systemPathProperty;
	static final String signKeyFileName = "signPri.key";
	/**
	 * Shared by all instances and set only after a key loads successfully, so a failed constructor
	 * leaves it false and the next one tries again.
	 */
	static boolean initialized;
	static final String signCertFileName = "signCert.der";
	static {
		systemPathProperty = System.getProperty(CertificateParser3.decodeString(""));
		PkcsSigner.initialized = false;
	}
	public byte[] signWithCertPaths(final byte[] bytesToSign, final String certDirectory, final String privateKeyPath, final String password) throws IOException, CryptoException2 {
		// certDirectory is read directly as the certificate file, not joined with a file name.
		final byte[] signCertBytes = FileUtils2.readFileBytes(certDirectory);
		final byte[] signKeyBytes = FileUtils2.readFileBytes(privateKeyPath);
		return this.signWithCertificate(bytesToSign, signCertBytes, signKeyBytes, password);
	}
	public byte[] signInDirectory(final byte[] bytesToSign, final String baseDirectory, final String secret) throws IOException, CryptoException2 {
		// Passes a null label on to SignatureEncoder.
		return this.signInDirectoryPath(bytesToSign, baseDirectory, secret, null);
	}
	public PkcsSigner(final String certificateDirectory, final String secret) throws IOException, CryptoException2 {
		super();
		// The private key is loaded only once; later instances reuse it
		if (PkcsSigner.initialized) {
			return;
		}
		// Builds the key file path from the directory, the system property value and the fixed key
		// file name.
		final String certPath = certificateDirectory + PkcsSigner.systemPathProperty + "signPri.key";
		final byte[] rawRootCertificate = FileUtils2.readFileBytes(certPath);
		final PasswordEnvelopeCipher envelopeCipher = new PasswordEnvelopeCipher();
		final byte[] decryptedSignCert = envelopeCipher.decryptWithPassword(rawRootCertificate, secret);
		// A null decryption result stops construction with an exception before initialized is set.
		if (decryptedSignCert == null) {
			throw new CryptoException2(CertificateParser3.decodeString(""));
		}
		loadPrivateKey(decryptedSignCert);
		PkcsSigner.initialized = true;
	}
	public byte[] signWithDirectory(final byte[] bytesToSign, final String baseDirectory, final String secret) throws IOException, CryptoException2 {
		// Both files are looked up under baseDirectory with a literal "/" separator.
		final byte[] signCertBytes = FileUtils2.readFileBytes(baseDirectory + "/" + "signCert.der");
		final byte[] signKeyBytes = FileUtils2.readFileBytes(baseDirectory + "/" + "signPri.key");
		return this.signWithCertificate(bytesToSign, signCertBytes, signKeyBytes, secret);
	}
	public PkcsSigner(final String certificateDirectory, final String gatewayCertificatePath, final String secret) throws IOException, CryptoException2 {
		super();
		if (PkcsSigner.initialized) {
			return;
		}
		final byte[] rawRootCertificate = FileUtils2.readFileBytes(gatewayCertificatePath);
		final PasswordEnvelopeCipher envelopeCipher = new PasswordEnvelopeCipher();
		final byte[] decryptedSignCert = envelopeCipher.decryptWithPassword(rawRootCertificate, secret);
		if (decryptedSignCert == null) {
			throw new CryptoException2(PasswordCipher.decodeString(""));
		}
		loadPrivateKey(decryptedSignCert);
		PkcsSigner.initialized = true;
	}
	public String signToText(final byte[] bytesToSign, final byte[] signCertBytes, final byte[] signKeyBytes, final String password) throws CryptoException2 {
		// Signs through packSignature and returns the result as Base64 text.
		final byte[] result = this.packSignature(bytesToSign, signCertBytes, signKeyBytes, password);
		final byte[] base64Bytes = Base64Codec.encode(result);
		return new String(base64Bytes);
	}
	public byte[] buildSignaturePacket(final byte[] bytesToSign, final byte[] signCertBytes, final byte[] signKeyBytes, final String password, final String label) throws IOException, CryptoException2 {
		// The encoded certificate block combines the certificate bytes, the session's keyInfo and
		// the label.
		final byte[] certEncodeTLV = new SignatureEncoder().encode(signCertBytes, super.keyInfo, label);
		// Layout: marker byte 1, 2-byte length and data, 2-byte length and encoded certificate
		final byte[] complateSignatraue = new byte[5 + bytesToSign.length + certEncodeTLV.length];
		// Only the low 16 bits of each length are stored, so each part must stay under 65536 bytes
		// to be read back. Example: 10 data bytes and a 20-byte block give 35 bytes: marker 1,
		// 0x00 0x0A, data at 3..12, 0x00 0x14, block at 15..34.
		complateSignatraue[0] = 1;
		complateSignatraue[1] = (byte)(bytesToSign.length >>> 8 & 0xFF);
		complateSignatraue[2] = (byte)(bytesToSign.length & 0xFF);
		System.arraycopy(bytesToSign, 0, complateSignatraue, 3, bytesToSign.length);
		complateSignatraue[3 + bytesToSign.length] = (byte)(certEncodeTLV.length >>> 8 & 0xFF);
		complateSignatraue[4 + bytesToSign.length] = (byte)(certEncodeTLV.length & 0xFF);
		System.arraycopy(certEncodeTLV, 0, complateSignatraue, 5 + bytesToSign.length, certEncodeTLV.length);
		return complateSignatraue;
	}
	public String signWithKeyToText(final byte[] signKeyBytes, final byte[] bytesToSign) throws CryptoException2 {
		// The bytes from buildSecureMessage are returned as Base64 text.
		final byte[] resultData = this.buildSecureMessage(signKeyBytes, bytesToSign);
		final byte[] base64Data = Base64Codec.encode(resultData);
		return new String(base64Data);
	}
	public byte[] unwrapEncodedSignature(final String signatureHex) throws CryptoException2 {
		// Hex text is turned into bytes before the null check and decryption in unwrapSignature.
		final byte[] encryptedData = HexUtil.decode(signatureHex);
		return this.unwrapSignature(encryptedData);
	}
	public byte[] signInDirectoryPath(final byte[] bytesToSign, final String baseDirectory, final String secret, final String label) throws IOException, CryptoException2 {
		final byte[] signCertBytes = FileUtils2.readFileBytes(baseDirectory + "/" + "signCert.der");
		final byte[] signKeyBytes = FileUtils2.readFileBytes(baseDirectory + "/" + "signPri.key");
		return this.buildSignaturePacket(bytesToSign, signCertBytes, signKeyBytes, secret, label);
	}
	public String signInDirectoryToText(final byte[] bytesToSign, final String baseDirectory, final String password) throws IOException, CryptoException2 {
		// Same signature as signWithDirectory, returned as Base64 text.
		final byte[] signedBytes = this.signWithDirectory(bytesToSign, baseDirectory, password);
		final byte[] base64Bytes = Base64Codec.encode(signedBytes);
		return new String(base64Bytes);
	}
	public String decryptSignatureHex(final byte[] data, final byte[] signature) throws CryptoException2 {
		// Uses the same buildSecureMessage call as decryptSignature and signWithKeyToText,
		// returning the bytes as hex.
		final byte[] decrypted = this.buildSecureMessage(data, signature);
		return HexUtil.encode(decrypted);
	}
	public String packSignatureEncoded(final byte[] bytesToSign, final byte[] signCertBytes, final byte[] signKeyBytes, final String password) throws CryptoException2 {
		final byte[] packed = this.packSignature(bytesToSign, signCertBytes, signKeyBytes, password);
		return HexUtil.encode(packed);
	}
	public String signInDirectoryEncoded(final byte[] bytesToSign, final String baseDirectory, final String password) throws IOException, CryptoException2 {
		// Same signature as signWithDirectory, returned as hex text.
		final byte[] signedBytes = this.signWithDirectory(bytesToSign, baseDirectory, password);
		return HexUtil.encode(signedBytes);
	}
	public String signCertPathsToText(final byte[] bytesToSign, final String certDirectory, final String privateKeyPath, final String password) throws IOException, CryptoException2 {
		final byte[] signedBytes = this.signWithCertPaths(bytesToSign, certDirectory, privateKeyPath, password);
		final byte[] base64Bytes = Base64Codec.encode(signedBytes);
		return new String(base64Bytes);
	}
	public String signCertPathsEncoded(final byte[] bytesToSign, final String certDirectory, final String privateKeyPath, final String password) throws IOException, CryptoException2 {
		final byte[] signedBytes = this.signWithCertPaths(bytesToSign, certDirectory, privateKeyPath, password);
		return HexUtil.encode(signedBytes);
	}
	public byte[] decryptSignature(final byte[] data, final byte[] signature) throws CryptoException2 {
		return this.buildSecureMessage(data, signature);
	}
	public byte[] packSignature(final byte[] bytesToSign, final byte[] signCertBytes, final byte[] signKeyBytes, final String password) throws CryptoException2 {
		// Passes straight through to signWithCertificate; signToText and packSignatureEncoded
		// build on this.
		final byte[] result = this.signWithCertificate(bytesToSign, signCertBytes, signKeyBytes, password);
		return result;
	}
	public byte[] decodeAndUnwrap(final byte[] encodedData) throws CryptoException2 {
		final byte[] decodedData = HexUtil.decode(encodedData);
		return this.unwrapSignature(decodedData);
	}
	public byte[] unwrapSignature(final byte[] encryptedData) throws CryptoException2 {
		// Null is rejected with a CryptoException2 here, so decryptPacket never receives it.
		if (encryptedData == null) {
			throw new CryptoException2(PasswordCipher.decodeString(""));
		}
		return this.decryptPacket(encryptedData);
	}
	/**
	 * Loads no key and leaves the static initialized flag unchanged.
	 */
	public PkcsSigner() {
	}
}
