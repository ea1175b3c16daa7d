/*
 * Produces pseudo-random bytes one 20-byte block at a time from a counter and a key run through
 * BlockCipher. nextBytes asks nextBlock for as many blocks as it needs. Each nextBlock call writes
 * the counter as four hex characters, passes them with six fixed bytes and the key through update
 * and doFinal into block, then increments the counter. Output therefore depends on the starting
 * counter and on how many blocks earlier calls used.
 */
package com.dalleria.mvaccine.crypto;

public final class PseudoRandomGenerator {
   public int blockSize = 20;
   public byte[] key;
   public byte[] block;
   public short counter;
   /**
    * The field is static, so setting it makes nextBytes on every instance return only '0'
    * characters.
    */
   public static boolean zeroMode = false;

   void nextBlock() {
      byte[] input = new byte[10];
      // The counter as four uppercase hex digits
      byte digit0 = (byte)(this.counter >> 12 & 15);
      byte digit1 = (byte)(this.counter >> 8 & 15);
      byte digit2 = (byte)(this.counter >> 4 & 15);
      byte digit3 = (byte)(this.counter & 15);
      // Digits below 10 map to '0' through '9', and 10 through 15 map to 'A' through 'F'. A
      // counter of 0x1A2F gives the text 1A2F.
      input[0] = (byte)(digit0 + (digit0 < 10 ? 48 : 55));
      input[1] = (byte)(digit1 + (digit1 < 10 ? 48 : 55));
      input[2] = (byte)(digit2 + (digit2 < 10 ? 48 : 55));
      input[3] = (byte)(digit3 + (digit3 >= 10 ? 55 : 48));
      input[4] = 14;
      input[5] = 2;
      input[6] = 5;
      input[7] = 10;
      input[8] = 12;
      input[9] = 13;
      BlockCipher cipher = new BlockCipher();
      cipher.update(input, 0, 10);
      cipher.update(this.key, 0, this.key.length);
      cipher.doFinal(this.block, 0);
      ++this.counter;
   }

   public PseudoRandomGenerator(short counter) {
      // key starts empty, so until it is replaced each block comes from the counter text and the
      // fixed bytes alone.
      this.key = new byte[0];
      this.block = new byte[this.blockSize];
      this.counter = counter;
   }

   public byte[] nextBytes(int length) {
      if(zeroMode) {
         byte[] zeros = new byte[length];
         for(int index = 0; index < length; ++index) {
            zeros[index] = 48;
         }

         return zeros;
      } else {
         byte[] output = new byte[length];
         int filled = 0;
         int remaining;

         // Full blocks are copied while more than one block's worth remains, and the unused tail
         // of the final block is dropped. For 45 bytes this takes two full blocks and then one
         // more for the last 5, leaving the counter three higher.
         while((remaining = length - filled) > this.blockSize) {
            this.nextBlock();
            System.arraycopy(this.block, 0, output, filled, this.blockSize);
            filled += this.blockSize;
         }

         if(remaining > 0) {
            this.nextBlock();
            System.arraycopy(this.block, 0, output, filled, remaining);
         }

         return output;
      }
   }

   public PseudoRandomGenerator() {
      this((short)0);
   }
}
