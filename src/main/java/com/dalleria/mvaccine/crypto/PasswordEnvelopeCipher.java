package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class PasswordEnvelopeCipher extends EnvelopeCipher {
	static final String emptyPrefix = "";
	static final String emptySuffix = "";
	static final String propertyValue = System.getProperty(CertificateParser3.decode(""));
	DecryptResult lastResult = null;
	DecryptResult inputResult;
	/**
	 * Returns the last {@link DecryptResult} produced by
	 * {@link #decryptEnvelope}.
	 *
	 * @return the last decrypt result
	 * @throws CryptoException2 if no result has been produced yet
	 */
	public DecryptResult getLastResult() throws CryptoException2 {
		if (this.lastResult == null) {
			throw new CryptoException2(CertificateParser3.decode(""));
		}
		return this.lastResult;
	}
	/**
	 * Opens the envelope stored in the file derived from the given path
	 * and writes it back protected by a new password.
	 *
	 * @param filePath the base path of the envelope file
	 * @param keyData  the current key of the envelope
	 * @param password the new password, which must pass validation
	 * @return {@code 0} if the file was rewritten successfully,
	 * a negative password-validation error code,
	 * or {@code -102} if the envelope could not be opened
	 */
	public int decryptToFile(String filePath, byte[] keyData, byte[] password) throws CryptoException2, IOException {
		int validationResult = validatePassword(password, password.length);
		if (validationResult < 0) {
			return validationResult;
		}
		String outputPath = filePath + FileUtils2.decode("");
		byte[] fileData = FileUtils2.readFile(outputPath);
		Logger2.log(CertificateParser3.decode(""), fileData);
		byte[] encryptedData = decryptWithSalt(fileData, keyData, password);
		if (encryptedData != null) {
			Logger2.log(FileUtils2.decode("") + outputPath + CertificateParser3.decode(""));
			FileUtils2.writeFile(outputPath, encryptedData, false);
			return 0;
		}
		Logger2.log(FileUtils2.decode(""));
		return -102;
	}


	public int checkFile(String filePath, byte[] keyData) throws CryptoException2, IOException {
		byte[] fileData = FileUtils2.readFile(filePath + CertificateParser3.decode(""));
		if (openEnvelope(fileData, keyData) == null) {
			return -102;
		}
		return 0;
	}

	public int checkEnvelope(byte[] envelopeData, String password) throws CryptoException2 {
		if (openEnvelope(envelopeData, password.getBytes()) == null) {
			return -102;
		}
		return 0;
	}


	private int countUpper(byte[] data, int length) {
		int count = 0;
		for (int i = 0; i < length; i++) {
			if (data[i] >= 65 && data[i] <= 90) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Decrypts an envelope with the given key, then re-wraps its content
	 * with the new password, keeping the original salt.
	 *
	 * @param envelopeData the original encrypted envelope
	 * @param key          the current decryption key
	 * @param newPassword  the password for the re-encrypted envelope
	 * @return the re-encrypted envelope bytes, or {@code null}
	 * if the original envelope could not be decrypted
	 * @throws CryptoException2 on parsing or crypto errors
	 */
	private byte[] decryptWithSalt(byte[] envelopeData, byte[] key, byte[] newPassword) throws CryptoException2, IOException {
		DecryptResult result = openEnvelope(envelopeData, key);
		if (result == null) {
			return null;
		}
		return buildEnvelope(result.getData(), newPassword, result.getSalt());
	}

	public byte[] decryptEnvelope(byte[] data, byte[] key) throws CryptoException2 {
		DecryptResult result = openEnvelope(data, key);
		if (result == null) {
			return null;
		}
		lastResult = result;
		byte[] decrypted = result.getData();
		return decrypted;
	}

	public byte[] decryptWithPassword(byte[] data, String password) throws CryptoException2 {
		byte[] key = password.getBytes();
		return decryptEnvelope(data, key);
	}


	private int countLower(byte[] data, int length) {
		int count = 0;
		for (int i = 0; i < length; i++) {
			if (data[i] >= 97 && data[i] <= 122) {
				count++;
			}
		}
		return count;
	}

	private int checkSequential(byte[] data, int length) {
		if (checkAscendingRun(data, length) < 0) {
			return -1;
		}
		if (checkDescendingRun(data, length) < 0) {
			return -1;
		}
		return 1;
	}


	private int checkAlphanumeric(byte[] data, int length) {
		if (countDigits(data, length) + countUpper(data, length) + countLower(data, length) != length) {
			return -1;
		}
		return 1;
	}

	private int checkRepeatingPairs(byte[] data, int length) {
		if (length % 2 != 0) {
			return 1;
		}
		for (int i = 0; i < length; i += 2) {
			if (data[i] != data[i + 1]) {
				return 1;
			}
		}
		return -1;
	}


	private int validatePassword(byte[] data, int length) {
		if (checkAllSameChar(data, length) < 0) {
			return -401;
		}
		if (checkSequential(data, length) < 0) {
			return -402;
		}
		if (checkRepeatingPairs(data, length) < 0) {
			return -403;
		}
		if (checkCharClasses(data, length) < 0) {
			return -404;
		}
		if (checkRepeatedDigits(data, length) < 0) {
			return -405;
		}
		return 1;
	}


	private int checkRepeatedDigits(byte[] data, int length) {
		Logger2.log(FileUtils2.decode("") + data.length + CertificateParser3.decode("") + length + FileUtils2.decode(""));
		int repeatCount = 0;
		for (int i = 0; i < length - 1; i++) {
			if (data[i] >= 48 && data[i] <= 57 && data[i + 1] >= 48 && data[i + 1] <= 57 && data[i] == data[i + 1]) {
				repeatCount++;
			}
		}
		if (repeatCount > 2) {
			return -1;
		}
		return 1;
	}

	private int checkAllSameChar(byte[] data, int length) {
		// An empty password has no first character and is refused as all the same
		if (length == 0) {
			return -1;
		}
		byte first = data[0];
		for (int i = 1; i < length; i++) {
			if (data[i] != first) {
				return 1;
			}
		}
		return -1;
	}


	private int checkCharClasses(byte[] data, int length) {
		int digitCount = countDigits(data, length);
		int upperCount = countUpper(data, length);
		int lowerCount = countLower(data, length);
		if (digitCount == 0) {
			return -1;
		}
		if (upperCount == 0 && lowerCount == 0) {
			return -2;
		}
		return 1;
	}

	// Returns -1 only if every character follows its predecessor by +1 ('9' may wrap to '0').
	private int checkAscendingRun(byte[] data, int length) {
		for (int i = 1; i < length; i++) {
			if (!(data[i] == 48 && data[i - 1] == 57) && data[i] != data[i - 1] + 1) {
				return 1;
			}
		}
		return -1;
	}

	private int countDigits(byte[] data, int length) {
		int count = 0;
		for (int i = 0; i < length; i++) {
			if (data[i] >= 48 && data[i] <= 57) {
				count++;
			}
		}
		return count;
	}

	// Returns -1 only if every character follows its predecessor by -1 ('0' may wrap to '9').
	private int checkDescendingRun(byte[] data, int length) {
		for (int i = 1; i < length; i++) {
			if (!(data[i] == 57 && data[i - 1] == 48) && data[i] != data[i - 1] - 1) {
				return 1;
			}
		}
		return -1;
	}
}
