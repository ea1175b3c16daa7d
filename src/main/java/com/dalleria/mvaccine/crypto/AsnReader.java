/*
 * Walks a DER-encoded byte array once, at construction, copying out byte fields. The constructor
 * runs readEntries from offset 0, which steps through an outer SEQUENCE by calling skipEntries.
 * Each entry holds an OID saved to dataBytes and, when content remains, an inner SEQUENCE of
 * readElement items. Each item is an OID saved to keyBytes, then either an IA5String saved to
 * tagBytes or a nested SEQUENCE that is skipped. Every read method returns the bytes it consumed
 * so its caller can advance, and each read overwrites the shared byte fields.
 */
package com.dalleria.mvaccine.crypto;

public final class AsnReader {
	 int totalLength;
	 public BerCodec parser = new BerCodec();
	 byte[] dataBytes = null;
	 byte[] keyBytes = null;
	 byte[] tagBytes = null;


	 public int readTagged(byte[] data, int offset) throws CryptoException2 {
		 int end;
		 int rawTag = this.parser.peekTag(data[offset]);

		 // 22 = IA5String, 48 = SEQUENCE
		 if (rawTag == 22) {
			 TlvField a = this.parser.readIa5String(data, offset);

			 this.tagBytes = new byte[a.length];
			 System.arraycopy(a.bytes, 0, this.tagBytes, 0, a.length);

			 end = offset + a.consumed;
		 } else if (rawTag == 48) {
			 TlvField a = this.parser.readSequence(data, offset);

			 end = offset + a.consumed;
			 // readSequence reports only the header in consumed, so adding the content length
			 // skips the whole nested SEQUENCE unread.
			 end += a.length;
		 } else {
			 throw new CryptoException2(PasswordCipher.decode(""));
		 }

		 return end - offset;
	 }

	 public int readElement(byte[] data, int offset) throws CryptoException2 {
		 int start = offset;
		 TlvField a = this.parser.readSequence(data, offset);
		 offset += a.consumed;
		 offset += readKeyBytes(data, offset);
		 offset += readTagged(data, offset);

		 return offset - start;
	 }

	 public int readKeyBytes(byte[] data, int offset) throws CryptoException2 {
		 TlvField a;

		 a = this.parser.readOid(data, offset);
		 this.keyBytes = new byte[a.length];
		 System.arraycopy(a.bytes, 0, this.keyBytes, 0, a.length);

		 return a.consumed;
	 }

	 public int readDataBytes(byte[] data, int offset) throws CryptoException2 {
		 TlvField a = this.parser.readOid(data, offset);

		 this.dataBytes = new byte[a.length];
		 System.arraycopy(a.bytes, 0, this.dataBytes, 0, a.length);

		 return a.consumed;
	 }

	 public int skipEntries(byte[] data, int offset) throws CryptoException2 {
		 TlvField a = this.parser.readSequence(data, offset);

		 TlvField b;

		 int start = offset;
		 int tt;

		 offset += a.consumed;
		 offset += readDataBytes(data, offset);

		 tt = offset - start;

		 // Only an entry whose SEQUENCE has bytes left after its OID has an inner list. For
		 // example, with a 2-byte header, length 10 and a 10-byte OID, tt is 12 and the loop is
		 // skipped.
		 if (tt < a.consumed + a.length) {
			 b = this.parser.readSequence(data, offset);
			 offset += b.consumed;

			 do {
				 offset += readElement(data, offset);

				 if (offset < 0) {
					 throw new CryptoException2(BerCodec.decode(""));
				 }

				 tt = offset - start;
			 } while (tt < b.consumed + a.length);
		 }

		 return tt;
	 }

	 public int readEntries(byte[] data, int offset) throws CryptoException2 {
		 TlvField a = this.parser.readSequence(data, offset);

		 int start = offset;
		 int tt = 0;
		 offset += a.consumed;
		 do {
			 offset += skipEntries(data, offset);
			 if (offset < 0) {
				 throw new CryptoException2(PasswordCipher.decode(""));
			 }
			 tt = offset - start;
		 } while (tt < a.consumed + a.length);
		 return tt;
	 }


	 public AsnReader(byte[] data) throws CryptoException2 {
	     // totalLength is the byte count readEntries consumed, measured from offset 0.
	     this.totalLength = readEntries(data, 0);
	 }

    public static String revealString(Object value) {
        return decode(value);
    }

	 /** Decodes an obfuscated string by XOR-ing alternating characters with two keys. */
	 public static String decode(Object obj) {
	     String s = (String) obj;
	     char[] cArr = new char[s.length()];
	     // Pairs run from the end: for a length of 5, indices 4, 2 and 0 are XORed with 0x29, and
	     // 3 and 1 with 0x45.
	     for (int i = cArr.length - 1; i >= 0; i -= 2) {
	         int i2 = i - 1;
	         cArr[i] = (char) (s.charAt(i) ^ 0x29);
	         if (i2 < 0) {
	             break;
	         }
	         cArr[i2] = (char) (s.charAt(i2) ^ 0x45);
	     }
	     return new String(cArr);
	 }
}
