/*
 * Derives keys from a salt and password, then pads, encrypts and decrypts byte arrays with
 * AesCipher in 16-byte blocks. There are two ways to derive a key. deriveKey iterates BlockCipher
 * over salt followed by password and, depending on mode, refills the shared key field. pbkdf2 runs
 * HmacSha1 and leaves key untouched. Every encrypt or decrypt method passes the 16 derived bytes
 * together with the current key array to AesCipher, so key must be set, by the byte-array
 * constructor or an earlier deriveKey, before the pbkdf2-based methods run.
 */
package com.dalleria.mvaccine.crypto;

import com.WellaVik.mVaccine.config.ScanConfig;

public final class PasswordCipher {
   public static final int MODE_13 = 13;
   public static final int MODE_PLAIN_KEY = 4;
   public static final int MODE_3 = 3;
   public static final int MODE_ALT = 15;
   public static final int MODE_12 = 12;
   /**
    * Selects the deriveKey path; only 4 and 15 are accepted there, so any other value set through
    * setMode makes deriveKey throw.
    */
   public int mode;
   /**
    * Holds the 16-byte second key handed to AesCipher with the derived key; encrypt zeroes this
    * very array through its local alias.
    */
   public byte[] key;

   /**
    * Takes the first 16 bytes of keyMaterial; a shorter array makes System.arraycopy throw an
    * IndexOutOfBoundsException.
    */
   public PasswordCipher(byte[] keyMaterial) {
      this.mode = 4;
      this.key = new byte[16];
      System.arraycopy(keyMaterial, 0, this.key, 0, this.key.length);
   }

   /**
    * Leaves key null, so deriveKey must run before encryptBlocks or decryptChecked use it.
    */
   public PasswordCipher() {
      this.mode = 15;
   }

   // Iterated hash over salt and password; mode decides how the second key is formed
   public byte[] deriveKey(byte[] salt, byte[] password, int iterationCount, int keyLength) throws CryptoException2 {
      Logger2.log(decodeString(""));
      Logger2.log(ScanConfig.decodeString(""), salt);
      Logger2.log(decodeString(""));
      Logger2.log(ScanConfig.decodeString("") + iterationCount);
      // Lengths above 20 are refused for both accepted modes; any other mode fails in the next
      // branch whatever the length.
      if ((keyLength > 20 && this.mode == 4) || (keyLength > 20 && this.mode == 15)) {
         throw new CryptoException2(decodeString(""));
      } else if (this.mode != 4 && this.mode != 15) {
         throw new CryptoException2(ScanConfig.decodeString(""));
      } else {
         // The first round hashes salt followed by password and each later round hashes the
         // previous output, so iterationCount 1024 means 1024 process calls in total, while 0 and
         // 1 both give a single call.
         byte[] combined = new byte[salt.length + password.length];
         System.arraycopy(salt, 0, combined, 0, salt.length);
         System.arraycopy(password, 0, combined, salt.length, password.length);
         BlockCipher pbkdf = new BlockCipher();
         byte[] state = pbkdf.process(combined);

         for(int i = 1; i < iterationCount; ++i) {
            state = pbkdf.process(state);
         }

         byte[] derived = new byte[keyLength];
         System.arraycopy(state, 0, derived, 0, keyLength);
         // Mode 4 replaces key with 16 bytes of a decoded constant string, independent of salt and
         // password; mode 15 processes state bytes 16 to 19 once more and keeps the first 16 bytes
         // of that result.
         if (this.mode == 4) {
            this.key = new byte[16];
            System.arraycopy(decodeString("").getBytes(), 0, this.key, 0, 16);
         } else {
            if (this.mode != 15) {
               throw new CryptoException2(ScanConfig.decodeString(""));
            }

            byte[] block = new byte[4];
            System.arraycopy(state, 16, block, 0, 4);
            byte[] extracted = pbkdf.process(block);
            this.key = new byte[16];
            System.arraycopy(extracted, 0, this.key, 0, 16);
         }

         Logger2.log(decodeString(""));
         Logger2.log(ScanConfig.decodeString(""));
         return derived;
      }
   }

   public byte[] encrypt(byte[] plaintext, byte[] salt, byte[] password, int iterationCount) throws CryptoException2 {
      byte[] derivedKey = this.deriveKey(salt, password, iterationCount, 16);
      byte[] aesKey = this.key;
      // Pads with padLen copies of padLen so the length becomes a multiple of 16: a 20-byte input
      // gets 12 bytes of value 12 (32 in total), and a 32-byte input gets a full extra block of
      // sixteen 16s.
      int padLen = 16 - plaintext.length % 16;
      byte[] padded = new byte[plaintext.length + padLen];
      System.arraycopy(plaintext, 0, padded, 0, plaintext.length);

      for(int i = 0; i < padLen; ++i) {
         padded[plaintext.length + i] = (byte)padLen;
      }

      AesCipher aes = new AesCipher();
      byte[] ciphertext = aes.encrypt(padded, aesKey, derivedKey);
      Logger2.log(ScanConfig.decodeString(""));
      Logger2.log(decodeString(""));
      Logger2.log(ScanConfig.decodeString(""));
      Logger2.log(decodeString("") + iterationCount);
      // Zeroes the derived key, the key field itself (aesKey is the same array) and the caller's
      // password array, so a later call needs a fresh deriveKey and the caller's password bytes
      // are gone after encryption.
      for(int i = 0; i < derivedKey.length; ++i) {
         derivedKey[i] = 0;
      }
      for(int i = 0; i < aesKey.length; ++i) {
         aesKey[i] = 0;
      }
      for(int i = 0; i < password.length; ++i) {
         password[i] = 0;
      }
      Logger2.log(ScanConfig.decodeString(""), derivedKey);
      Logger2.log(decodeString(""), aesKey);
      Logger2.log(ScanConfig.decodeString(""), password);
      Logger2.log(decodeString("") + 0);
      return ciphertext;
   }

   /**
    * Derives keys exactly like encrypt but wipes nothing afterwards.
    */
   public byte[] decrypt(byte[] ciphertext, byte[] salt, byte[] password, int iterationCount) throws CryptoException2 {
      byte[] derivedKey = this.deriveKey(salt, password, iterationCount, 16);
      byte[] aesKey = this.key;
      AesCipher aes = new AesCipher();
      byte[] plaintext = aes.decrypt(ciphertext, aesKey, derivedKey);
      // The last byte gives the pad length; the result is null if the first plaintext byte is not
      // 48 or any of the last padLen bytes differs from padLen, otherwise padLen bytes are
      // trimmed, e.g. 32 bytes ending in twelve 12s yield 20 bytes.
      int padLen = plaintext[plaintext.length - 1] & 255;
      if (plaintext[0] != 48) {
         return null;
      } else {
         for(int i = 0; i < padLen; ++i) {
            if (plaintext[plaintext.length - 1 - i] != (byte)padLen) {
               return null;
            }
         }

         byte[] original = new byte[plaintext.length - padLen];
         System.arraycopy(plaintext, 0, original, 0, original.length);
         return original;
      }
   }

   // PBKDF2 with HmacSha1 as the PRF
   public byte[] pbkdf2(byte[] key, byte[] salt, int iterationCount, int dkLen) throws CryptoException2 {
      // Builds output in 20-byte blocks with a counter from 1: each block is U1 XOR … XOR Uc,
      // where U1 is the HMAC of salt plus the big-endian counter and each later U is the HMAC of
      // the previous one. For dkLen 45 the blocks fill offsets 0, 20 and 40, and the last
      // contributes only 5 bytes.
      int hLen = 20;
      byte[] derivedKey = new byte[dkLen];
      byte[] hmac = new byte[hLen];
      byte[] U;
      int count = 1;

      int offset;
      byte[] iBytes;
      for(offset = 0; dkLen > 0; ++count) {
         iBytes = new byte[]{(byte)(count >>> 24), (byte)(count >>> 16), (byte)(count >>> 8), (byte)count};
         HmacSha1 prf = new HmacSha1(key);
         prf.update(salt);
         prf.update(iBytes);
         U = prf.doFinal();
         // hmac is overwritten at the start of every block, so the previous block's sum never
         // enters the next XOR.
         System.arraycopy(U, 0, hmac, 0, hLen);

         for(int iter = 2; iter <= iterationCount; ++iter) {
            prf = new HmacSha1(key);
            prf.update(U);
            System.arraycopy(prf.doFinal(), 0, U, 0, hLen);

            for(int k = 0; k < hLen; ++k) {
               hmac[k] ^= U[k];
            }
         }

         int modifier;
         if (dkLen < hLen) {
            System.arraycopy(hmac, 0, derivedKey, offset, dkLen);
            modifier = offset + dkLen;
            dkLen = 0;
         } else {
            System.arraycopy(hmac, 0, derivedKey, offset, hLen);
            dkLen -= hLen;
            modifier = offset + hLen;
         }

         offset = modifier;
      }

      return derivedKey;
   }

   /**
    * Uses key as the pbkdf2 HMAC key and the existing key field as the second AES key, then
    * applies the same first-byte and padding checks as decrypt, logging before each null return.
    */
   public byte[] decryptChecked(byte[] ciphertext, byte[] key, byte[] salt, int iterationCount) throws CryptoException2 {
      Logger2.log(ScanConfig.decodeString(""), ciphertext);
      Logger2.log(decodeString(""));
      Logger2.log(ScanConfig.decodeString(""), salt);
      Logger2.log(decodeString("") + iterationCount);
      byte[] derivedKey = this.pbkdf2(key, salt, iterationCount, 16);
      byte[] aesKey = this.key;
      AesCipher aes = new AesCipher();
      byte[] plaintext = aes.decrypt(ciphertext, aesKey, derivedKey);
      int padLen = plaintext[plaintext.length - 1] & 255;
      if (plaintext[0] != 48) {
         Logger2.log(ScanConfig.decodeString(""), decodeString(""));
         return null;
      } else {
         for(int i = 0; i < padLen; ++i) {
            if (plaintext[plaintext.length - 1 - i] != (byte)padLen) {
               Logger2.log(ScanConfig.decodeString(""), decodeString(""));
               return null;
            }
         }

         byte[] original = new byte[plaintext.length - padLen];
         System.arraycopy(plaintext, 0, original, 0, original.length);
         Logger2.log(ScanConfig.decodeString(""));
         return original;
      }
   }

   /**
    * Works like encrypt but derives through pbkdf2 with the password as HMAC key and wipes
    * nothing, so key must already be set.
    */
   public byte[] encryptBlocks(byte[] plaintext, byte[] salt, byte[] password, int iterationCount) throws CryptoException2 {
      byte[] derivedKey = this.pbkdf2(password, salt, iterationCount, 16);
      byte[] aesKey = this.key;
      int padLen = 16 - plaintext.length % 16;
      byte[] padded = new byte[plaintext.length + padLen];
      System.arraycopy(plaintext, 0, padded, 0, plaintext.length);

      for(int i = 0; i < padLen; ++i) {
         padded[plaintext.length + i] = (byte)padLen;
      }

      AesCipher aes = new AesCipher();
      return aes.encrypt(padded, aesKey, derivedKey);
   }

   /**
    * Fixes the iteration count at 1024.
    */
   public byte[] encryptDefault(byte[] plaintext, byte[] salt, byte[] password) throws CryptoException2 {
      return this.encrypt(plaintext, salt, password, 1024);
   }

   public byte[] encryptBlocksDefault(byte[] plaintext, byte[] salt, byte[] password) throws CryptoException2 {
      return this.encryptBlocks(plaintext, salt, password, 1024);
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

    public static String decode(Object value) {
        return decodeString(value);
    }

   // XORs characters from the end, alternating the keys 0x6f and 0x02
   public static String decodeString(Object o) {
      // Parity is counted from the end: for a 3-character input, index 2 is XORed with 111, index
      // 1 with 2 and index 0 with 111. A non-String argument throws ClassCastException, and the
      // outer loop runs only once.
      String s = (String)o;
      int len = s.length();
      char[] buf = new char[len];
      int j = len - 1;

      while(true) {
         while(j >= 0) {
            char ch = s.charAt(j);
            int next = j - 1;
            buf[j] = (char)(ch ^ 111);
            if (next < 0) {
               break;
            }

            char ch2 = s.charAt(next);
            j = next - 1;
            buf[next] = (char)(ch2 ^ 2);
         }

         return new String(buf);
      }
   }
}
