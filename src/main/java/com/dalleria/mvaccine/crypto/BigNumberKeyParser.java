/*
 * Decodes a sequence holding two integers into int word arrays through BigIntCodec, storing the
 * first as modulus and the second as exponent, each with its word count. parse reads the outer
 * sequence header, checks that it spans the whole input, then calls readWords twice. The second
 * call starts where the first ended, using the consumed field that the first call leaves behind,
 * so the two calls share state and must run in that order.
 */
package com.dalleria.mvaccine.crypto;

public final class BigNumberKeyParser {
   int consumed = 0;
   public int[] exponent = null;
   public int[] modulus = null;
   public int modulusWordCount = 0;
   public int exponentWordCount = 0;
   int wordCount = 0;
   public static final int MAX_WORDS = 64;

   public int[] readWords(byte[] data, int offset) throws CryptoException2 {
      BerCodec codec = new BerCodec();
      TlvField field = codec.readTlv(data, offset);
      int end = offset + field.consumed;
      int start = 0;

      // Skip leading zero bytes of the integer value
      while(field.bytes[start] == 0) {
         ++start;
      }

      // Rounds up to whole 32-bit words. A 129-byte value with one leading zero gives (128 + 3) /
      // 4 = 32 words, and any count over MAX_WORDS is rejected.
      this.wordCount = (field.length - start + 3) / 4;
      if(this.wordCount > MAX_WORDS) {
         throw new CryptoException2((new StringBuilder()).insert(0, CertificateParser3.unscramble("")).append(this.wordCount).toString());
      } else {
         // consumed counts the tag, length and value bytes, which lets parse find where the next
         // integer begins.
         this.consumed = end - offset;
         return BigIntCodec.toWords(field.bytes, start);
      }
   }

   public void parse(byte[] data) throws CryptoException2 {
      BerCodec codec = new BerCodec();
      if(data == null) {
         throw new CryptoException2(CertificateParser3.unscramble(""));
      } else {
         TlvField sequence = codec.readSequence(data, 0);
         int headerLength = sequence.consumed;
         // Rejects input whose size differs from the outer header plus its declared length.
         if(sequence.length + headerLength != data.length) {
            throw new CryptoException2(CertificateParser3.unscramble(""));
         } else {
            int[] words = this.readWords(data, headerLength);
            this.modulus = words;
            this.modulusWordCount = this.wordCount;
            words = this.readWords(data, headerLength + this.consumed);
            this.exponent = words;
            this.exponentWordCount = this.wordCount;
         }
      }
   }

   public BigNumberKeyParser(byte[] data) throws CryptoException2 {
      this.parse(data);
   }

   public BigNumberKeyParser() {
      // With no data given, this preallocates MAX_WORDS + 1 words for the modulus and 33 for the
      // exponent.
      int[] words = new int[MAX_WORDS + 1];
      this.modulus = words;
      words = new int[33];
      this.exponent = words;
   }
}
