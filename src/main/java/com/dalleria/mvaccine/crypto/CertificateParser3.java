/*
 * Walks a DER-encoded certificate by hand, tag by tag, filling public fields with copies of the
 * parts it finds. parse reads the outer sequence header and hands the inner signed section to
 * readTbsCertificate. It keeps a copy of that section in certBytes, then skips the block after it
 * and stores the following bit string in extraData. Each read method takes the buffer and an
 * absolute offset and returns how many bytes it used, so callers add the result to their position;
 * all of them share one BerCodec in reader, which the constructors create before any parsing.
 * isCurrentlyValid compares the stored validity dates with today.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Calendar;

public final class CertificateParser3 {
   public static final String emptyText1 = "";
   public static final String emptyText2 = "";
   public static final String emptyText3 = "";
   /**
    * Copy of the inner signed section's full encoding, its own sequence header included; parse
    * sets it.
    */
   protected byte[] certBytes = null;
   public BerCodec reader = null;
   public byte[] extensions = null;
   TlvBlock issuerName = null;
   /**
    * Value bytes of the first validity time, without tag or length. isCurrentlyValid reads its
    * first six bytes, and notAfter is read the same way.
    */
   public byte[] notBefore = null;
   public byte[] rawBytes = null;
   public byte[] notAfter = null;
   protected byte[] extraData = null;
   public int headerValue = 0;
   public String text = "";
   public byte[] signature = null;
   public byte[] publicKey = null;
   byte[] issuerBytes = null;
   byte[] subjectBytes = null;
   /**
    * Set only when readChoice meets context tag 3.
    */
   CertificateParser nestedValue = null;
   TlvBlock subjectName = null;
   public byte[] rawHeader = null;
   /**
    * Set by readVersion to the decoded version value plus one.
    */
   public int recordCount = 0;

   public int readSignature(byte[] data, int offset) throws CryptoException2 {
      TlvField field = this.reader.readBitString(data, offset);
      this.signature = new byte[field.length];
      System.arraycopy(field.bytes, 0, this.signature, 0, field.length);
      // The offset terms cancel, so the result is field.consumed, the bit string's header and
      // value bytes.
      return field.consumed + offset - offset;
   }

   public byte[] readGeneralizedTimeBytes(byte[] data, int offset) throws CryptoException2 {
      int lengthIndex = offset + 1;
      // Tag 24 is the universal GeneralizedTime tag, and only a one-byte short-form length is
      // accepted.
      if(data[offset] != 24) {
         throw new CryptoException2(BerCodec.unscramble(""));
      } else {
         if(lengthIndex >= data.length) {
            throw new CryptoException2(BerCodec.unscramble(""));
         }

         byte length = data[lengthIndex];
         int valueIndex = lengthIndex + 1;
         // Java bytes are signed, so a length byte of 0x80 or more reads as negative and is
         // rejected, as is a length that runs past the buffer.
         if(length < 0 || length > data.length - valueIndex) {
            throw new CryptoException2(BerCodec.unscramble(""));
         }

         byte[] value = new byte[length];
         System.arraycopy(data, valueIndex, value, 0, length);
         return value;
      }
   }

   public int readChoice(byte[] data, int offset) throws CryptoException2 {
      TlvField tag = this.reader.readContextTag(data, offset);
      // Sizes are counted from the context tag itself, so the returned length includes the tag
      // header.
      int valueOffset = tag.consumed + offset;
      int length;
      if(tag.tagNumber == 1) {
         length = this.readExtensions(data, valueOffset);
      } else if(tag.tagNumber == 2) {
         length = this.readSignature(data, valueOffset);
      } else {
         if(tag.tagNumber != 3) {
            throw new CryptoException2(NativeSigner.unscramble(""));
         }

         // Tag 3 is handled by a separate CertificateParser, whose parsedLength gives the bytes it
         // covered.
         CertificateParser nested = new CertificateParser(data, valueOffset);
         this.nestedValue = nested;
         length = nested.parsedLength;
      }

      return valueOffset + length - offset;
   }

   public int readTbsCertificate(byte[] data, int offset) throws CryptoException2 {
      TlvField sequence = this.reader.readSequence(data, offset);
      // Each reader below returns the bytes it used, so position always points at the next
      // element, and the call order must match the order of the encoding.
      int position = sequence.consumed + offset;
      int totalLength = sequence.length;
      position += this.readVersion(data, position);
      position += this.readHeader(data, position);
      position += this.readOptionalText(data, position);
      position += this.readIssuer(data, position);
      position += this.readValidity(data, position);
      position += this.readSubject(data, position);
      position += this.readPublicKey(data, position);
      // Up to three optional context-tagged fields may follow
      if(position - offset < totalLength) {
         position += this.readChoice(data, position);
      }

      if(position - offset < totalLength) {
         position += this.readChoice(data, position);
      }

      if(position - offset < totalLength) {
         position += this.readChoice(data, position);
      }

      return position - offset;
   }

   public int readPublicKey(byte[] data, int offset) throws CryptoException2 {
      int position = offset + this.reader.readSequence(data, offset).consumed;
      // A nonzero result from matchBytes is treated as a mismatch. The block right after the
      // sequence header must equal ByteConstants.emptyBytes05 byte for byte, and its length is
      // then stepped over.
      if(this.reader.matchBytes(ByteConstants.emptyBytes05, 0, data, position, ByteConstants.emptyBytes05.length) != 0) {
         throw new CryptoException2(NativeSigner.unscramble(""));
      } else {
         int keyOffset = position + ByteConstants.emptyBytes05.length;
         TlvField field = this.reader.readBitString(data, keyOffset);
         this.publicKey = new byte[field.length];
         System.arraycopy(field.bytes, 0, this.publicKey, 0, field.length);
         // The return spans from the sequence tag to the end of the key bit string.
         return keyOffset + field.consumed - offset;
      }
   }

   public int readVersion(byte[] data, int offset) throws CryptoException2 {
      TlvField tag = this.reader.readContextTag(data, offset);
      // The version must sit inside context tag 0.
      if(tag.tagNumber != 0) {
         throw new CryptoException2(BerCodec.unscramble(""));
      } else {
         int valueOffset = offset + tag.consumed;
         TlvField version = this.reader.readTlv(data, valueOffset);
         // A stored value of 2 gives a recordCount of 3.
         this.recordCount = version.value + 1;
         return valueOffset + version.consumed - offset;
      }
   }

   public int readValidity(byte[] data, int offset) throws CryptoException2 {
      int position = offset + this.reader.readSequence(data, offset).consumed;
      // Tag 23 is UTCTime and 24 is GeneralizedTime.
      if(data[position] == 23) {
         this.notBefore = this.readTimeBytes(data, position);
      } else if(data[position] == 24) {
         this.notBefore = this.readGeneralizedTimeBytes(data, position);
      }

      // Steps over a one-byte tag, a one-byte length and the value, which matches the short-form
      // lengths the time readers accept. A 13-byte value moves position by 15.
      position += this.notBefore.length + 2;
      if(data[position] == 23) {
         this.notAfter = this.readTimeBytes(data, position);
      } else if(data[position] == 24) {
         this.notAfter = this.readGeneralizedTimeBytes(data, position);
      }

      return position + this.notAfter.length + 2 - offset;
   }

   /**
    * Returns 1 when today falls from notBefore to notAfter, with both days inclusive, and 0
    * otherwise. Only the first six bytes of each time are used, read as YYMMDD.
    */
   public int isCurrentlyValid() {
      byte[] start = this.notBefore;
      // Two-digit years are read as 20YY
      int startYear = (start[0] - 48) * 10 + start[1] + 1952;
      int startMonth = (start[2] - 48) * 10 + start[3] - 48;
      int startDay = (start[4] - 48) * 10 + start[5] - 48;
      byte[] end = this.notAfter;
      int endYear = (end[0] - 48) * 10 + end[1] + 1952;
      int endMonth = (end[2] - 48) * 10 + end[3] - 48;
      int endDay = (end[4] - 48) * 10 + end[5] - 48;
      // Calendar field 1 is YEAR, field 2 is MONTH counted from zero (hence the plus one), and
      // field 5 is DAY_OF_MONTH.
      Calendar now = Calendar.getInstance();
      int year = now.get(1);
      int month = now.get(2) + 1;
      int day = now.get(5);
      // The first test is true when today is before the start date and the second when it is after
      // the end date; the boundary days themselves pass. With a start of 2025-03-15, today
      // 2025-03-14 gives 0 and 2025-03-15 gives 1.
      return (year <= startYear && (year != startYear || month <= startMonth && (month != startMonth || day < startDay))
            || year >= endYear && (year != endYear || month >= endMonth && (month != endMonth || day > endDay)))?0:1;
   }

   public int skipHeader(byte[] data, int offset) throws CryptoException2 {
      // Steps over either of two fixed byte patterns by that pattern's length. Any other input is
      // taken as a full sequence and skipped by its header plus its value length.
      if(this.reader.matchBytes(ByteConstants.emptyBytes17, 0, data, offset, ByteConstants.emptyBytes17.length) == 0) {
         return ByteConstants.emptyBytes17.length;
      } else if(this.reader.matchBytes(ByteConstants.emptyBytes19, 0, data, offset, ByteConstants.emptyBytes19.length) == 0) {
         return ByteConstants.emptyBytes19.length;
      } else {
         TlvField sequence = this.reader.readSequence(data, offset);
         return sequence.consumed + sequence.length;
      }
   }

   public int readExtra(byte[] data, int offset) throws CryptoException2 {
      TlvField field = this.reader.readBitString(data, offset);
      this.extraData = new byte[field.length];
      System.arraycopy(field.bytes, 0, this.extraData, 0, field.length);
      return field.consumed + offset - offset;
   }

   public int readOptionalText(byte[] data, int offset) throws CryptoException2 {
      // Matches like skipHeader with one more pattern. text is reset in every branch, and only the
      // byte count matters to the caller.
      if(this.reader.matchBytes(ByteConstants.emptyBytes17, 0, data, offset, ByteConstants.emptyBytes17.length) == 0) {
         this.text = "";
         return ByteConstants.emptyBytes17.length;
      } else if(this.reader.matchBytes(ByteConstants.emptyBytes16, 0, data, offset, ByteConstants.emptyBytes16.length) == 0) {
         this.text = "";
         return ByteConstants.emptyBytes16.length;
      } else if(this.reader.matchBytes(ByteConstants.emptyBytes19, 0, data, offset, ByteConstants.emptyBytes19.length) == 0) {
         this.text = "";
         return ByteConstants.emptyBytes19.length;
      } else {
         this.text = "";
         TlvField sequence = this.reader.readSequence(data, offset);
         return sequence.consumed + sequence.length;
      }
   }

   /**
    * Reached for context tag 1. It keeps the bit string's value bytes and returns its header plus
    * value length.
    */
   public int readExtensions(byte[] data, int offset) throws CryptoException2 {
      TlvField field = this.reader.readBitString(data, offset);
      this.extensions = new byte[field.length];
      System.arraycopy(field.bytes, 0, this.extensions, 0, field.length);
      return field.consumed + offset - offset;
   }

   /**
    * Leaves every parsed field at its default, and parse can be called on this instance later.
    */
   public CertificateParser3() {
      BerCodec codec = new BerCodec();
      this.reader = codec;
   }

   public CertificateParser3(byte[] data) throws CryptoException2 {
      BerCodec codec = new BerCodec();
      this.reader = codec;
      this.parse(data);
   }

   public int readSubject(byte[] data, int offset) throws CryptoException2 {
      // The whole name, header included, is kept both as a TlvBlock and as a raw copy, and
      // getTotalLength gives the bytes it covers.
      TlvBlock block = new TlvBlock(data, offset);
      this.subjectName = block;
      int length = block.getTotalLength();
      this.subjectBytes = new byte[length];
      System.arraycopy(data, offset, this.subjectBytes, 0, length);
      return this.subjectName.getTotalLength();
   }

   /**
    * Works like readSubject, for the name that comes before the validity block.
    */
   public int readIssuer(byte[] data, int offset) throws CryptoException2 {
      TlvBlock block = new TlvBlock(data, offset);
      this.issuerName = block;
      int length = block.getTotalLength();
      this.issuerBytes = new byte[length];
      System.arraycopy(data, offset, this.issuerBytes, 0, length);
      return this.issuerName.getTotalLength();
   }

   public void parse(byte[] data) throws CryptoException2 {
      // The outer header's size is also the offset where the signed section begins.
      int tbsOffset = this.reader.readSequence(data, 0).consumed;
      int tbsEnd = this.readTbsCertificate(data, tbsOffset) + tbsOffset;
      int tbsLength = tbsEnd - tbsOffset;
      this.certBytes = new byte[tbsLength];
      System.arraycopy(data, tbsOffset, this.certBytes, 0, tbsLength);
      // After the signed section comes a block that skipHeader steps over, then the bit string
      // kept in extraData.
      this.readExtra(data, tbsEnd + this.skipHeader(data, tbsEnd));
   }

   public int readHeader(byte[] data, int offset) throws CryptoException2 {
      // Reads whatever TLV follows the version. It keeps the TLV's decoded value, its value bytes
      // in rawHeader, and a copy of its full encoding in rawBytes.
      TlvField field = this.reader.readTlv(data, offset);
      this.rawHeader = field.bytes;
      this.headerValue = field.value;
      int length = field.consumed + offset - offset;
      this.rawBytes = new byte[length];
      System.arraycopy(data, offset, this.rawBytes, 0, length);
      return length;
   }

   public byte[] readTimeBytes(byte[] data, int offset) throws CryptoException2 {
      int lengthIndex = offset + 1;
      // Makes the same checks as readGeneralizedTimeBytes, for tag 23.
      if(data[offset] != 23) {
         throw new CryptoException2(NativeSigner.unscramble(""));
      } else {
         if(lengthIndex >= data.length) {
            throw new CryptoException2(NativeSigner.unscramble(""));
         }

         byte length = data[lengthIndex];
         int valueIndex = lengthIndex + 1;
         if(length < 0 || length > data.length - valueIndex) {
            throw new CryptoException2(NativeSigner.unscramble(""));
         }

         byte[] value = new byte[length];
         System.arraycopy(data, valueIndex, value, 0, length);
         return value;
      }
   }

    /**
     * decode, errorMessage, decodeString and revealString all forward to unscramble.
     */
    public static String decode(Object value) {
        return unscramble(value);
    }

    public static String errorMessage(Object value) {
        return unscramble(value);
    }

    public static String decodeString(Object value) {
        return unscramble(value);
    }

    public static String revealString(Object value) {
        return unscramble(value);
    }

   // Reverses the alternating XOR (0x60 / 0x6c) applied to obfuscated strings, walking from the end
   public static String unscramble(Object input) {
      // The input must be a String, or the cast throws.
      String scrambled = (String)input;
      int length = scrambled.length();
      char[] chars = new char[length];
      int index = length - 1;

      while(index >= 0) {
         char current = scrambled.charAt(index);
         int previous = index - 1;
         // Parity is counted from the end. The last character and every second one before it use
         // 0x60, and the rest use 0x6c; for a length of 3, indexes 2 and 0 use 0x60 and index 1
         // uses 0x6c.
         chars[index] = (char)(current ^ 0x60);
         // With an odd length the walk ends here on index 0, since no earlier character is left.
         if(previous < 0) {
            break;
         }

         index -= 2;
         chars[previous] = (char)(scrambled.charAt(previous) ^ 0x6c);
      }

      return new String(chars);
   }
}
