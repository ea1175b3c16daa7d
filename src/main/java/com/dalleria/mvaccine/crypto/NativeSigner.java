/*
 * Produces raw signatures by passing a password-unlocked key blob to the native signing routines
 * in KSNative, and offers a small character-XOR string decoder under several entry points. Each
 * signing method reads a key file from disk and runs it through
 * EnvelopeCipher.withPassword(...).buildRandomHeader() to get the payload the native call takes.
 * It then signs into a 512-byte scratch buffer and trims the result to the requested length. The
 * boolean argument picks the with-hash native variant or the plain one, and signNativeToText adds
 * Base64 text on top of signNative.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.config.ScanConfig2;

public final class NativeSigner
{
	public static byte[] signNativeOther(final byte[] dataHash, final String certPath, final byte[] certPassword, final int modulusLengthBytes, final boolean withSha256) throws CryptoException2 {
		final byte[] rawCert = FileUtils2.readFileBytes(certPath + PasswordCipher.decodeString(""));
		final EnvelopeCipher cipher = new EnvelopeCipher();
		final byte[] keyInfoPayload = cipher.withPassword(rawCert, certPassword).buildRandomHeader();
		// Scratch buffer for the native call; the requested length must not exceed 512, or the
		// copy below throws IndexOutOfBoundsException.
		final byte[] tempSigBuf = new byte[512];
		final int result = (withSha256 ? KSNative.nativePkcs1SignOtherWithHash(tempSigBuf, dataHash, dataHash.length, keyInfoPayload, keyInfoPayload.length, modulusLengthBytes) : KSNative.nativePkcs1SignOther(tempSigBuf, dataHash, dataHash.length, keyInfoPayload, keyInfoPayload.length, modulusLengthBytes));
		// A negative native return is treated as an error code and appended to the exception
		// message; zero or positive goes on to the copy.
		if (result < 0) {
			throw new CryptoException2(ScanConfig2.decodeString("") + result);
		}
		// Only the first modulusLengthBytes of the scratch buffer are returned, so the caller gets
		// exactly the modulus-sized signature.
		final byte[] outputSignature = new byte[modulusLengthBytes];
		System.arraycopy(tempSigBuf, 0, outputSignature, 0, modulusLengthBytes);
		return outputSignature;
	}
	public static byte[] signNative(final byte[] messageDigest, final String privateKeyPath, final byte[] keyPassword, final int outputLength, final boolean useSha256) throws CryptoException2 {
		final byte[] rawPrivateKey = FileUtils2.readFileBytes(privateKeyPath + ScanConfig2.decodeString(""));
		final EnvelopeCipher nativeCipher = new EnvelopeCipher();
		final byte[] keyInfoBytes = nativeCipher.withPassword(rawPrivateKey, keyPassword).buildRandomHeader();
		final byte[] tempSignature = new byte[512];
		final int nativeResult = (useSha256 ? KSNative.nativePkcs1SignWithHash(tempSignature, messageDigest, messageDigest.length, keyInfoBytes, keyInfoBytes.length, outputLength) : KSNative.nativePkcs1Sign(tempSignature, messageDigest, messageDigest.length, keyInfoBytes, keyInfoBytes.length, outputLength));
		if (nativeResult < 0) {
			throw new CryptoException2(PasswordCipher.decodeString("") + nativeResult);
		}
		// Logging happens only after the native call succeeded, never on the error path.
		Logger2.logMessage(ScanConfig2.decodeString(""));
		final byte[] finalSignature = new byte[outputLength];
		System.arraycopy(tempSignature, 0, finalSignature, 0, outputLength);
		return finalSignature;
	}
	public static String signNativeToText(final byte[] messageDigest, final String keyPath, final byte[] password, final int signatureLength, final boolean useModernAlgorithm) throws CryptoException2 {
		final byte[] rawSignature = signNative(messageDigest, keyPath, password, signatureLength, useModernAlgorithm);
		return new String(Base64Codec.encode(rawSignature));
	}
    /**
     * decode, decryptLabel, revealString and unscramble all delegate to decodeXor with no extra
     * handling.
     */
    public static String decode(Object value) {
        return decodeXor(value);
    }

    public static String decryptLabel(Object value) {
        return decodeXor(value);
    }

    public static String revealString(Object value) {
        return decodeXor(value);
    }

    public static String unscramble(Object value) {
        return decodeXor(value);
    }

	// Walks the string from the end, XORing characters alternately with 0x35 and 0x3c
	public static String decodeXor(final Object obfuscatedValue) {
		// Input must be a String: another type throws ClassCastException, and null throws
		// NullPointerException at length(). Example with length 3: index 2 is XORed with '5',
		// index 1 with '<' and index 0 with '5'; an empty string gives an empty result. Because
		// XOR undoes itself, decoding the output again returns the input.
		final String input = (String)obfuscatedValue;
		final int length = input.length();
		final char[] output = new char[length];
		int index = length - 1;
		while (index >= 0) {
			output[index] = (char)(input.charAt(index) ^ '5');
			if (--index < 0) {
				break;
			}
			output[index] = (char)(input.charAt(index) ^ '<');
			--index;
		}
		return new String(output);
	}
}
