/*
 * Computes a 32-byte hash incrementally. Bytes are gathered into 4-byte big-endian words, sixteen
 * words fill the message schedule, and each full block is compressed into eight running state
 * words. update and updateByte feed data, padAndFinish appends the 0x80 marker, zero fill and a
 * 64-bit bit count, and writeDigest emits the state big-endian and then calls reset so the
 * instance can hash again. The mixing helpers use the rotation and shift amounts of SHA-256's
 * sigma, choose and majority functions, and since state lives in fields, one instance handles one
 * message at a time.
 */
package com.dalleria.mvaccine.crypto;

public final class Sha256Digest
{
	/**
	 * Number of words already placed in messageSchedule[0..15] for the current block; reaching 16
	 * triggers compression.
	 */
	private int wordIndex;
	private int state0;
	private int state1;
	private int state2;
	private int state3;
	private int state4;
	private int state5;
	private int state6;
	private int state7;
	/**
	 * 64 entries: the first 16 hold the block's input words and the rest are expanded from them in
	 * compressBlock.
	 */
	private int[] messageSchedule;
	private static final int DIGEST_SIZE = 32;
	final static int[] roundConstants;
	private int bufferIndex;
	/**
	 * Holds up to 4 pending bytes that do not yet form a word; bufferIndex counts how many are
	 * filled.
	 */
	private byte[] buffer;
	/**
	 * Total bytes fed since the last reset, including padding bytes, so the bit length must be
	 * read before padding.
	 */
	private long byteCount;
	static {
		roundConstants = new int[] {  };
	}
	protected void compressBlock() {
		// Expands the 16 input words to 64, each new word mixing the words 2, 7, 15 and 16 places
		// back.
		for (int counter = 16; counter <= 63; ++counter) {
			this.messageSchedule[counter] = smallSigma1(this.messageSchedule[counter - 2]) + this.messageSchedule[counter - 7] + smallSigma0(this.messageSchedule[counter - 15]) + this.messageSchedule[counter - 16];
		}
		int tempState0 = this.state0;
		int tempState2 = this.state1;
		int tempState3 = this.state2;
		int tempState4 = this.state3;
		int tempState5 = this.state4;
		int tempState6 = this.state5;
		int tempState7 = this.state6;
		int tempState8 = this.state7;
		int roundIndex = 0;
		// Eight rounds per iteration, rotating the working variables by renaming
		for (int round = 0; round < 8; ++round) {
			// After eight steps the values land back under the same variable names, so the loop
			// body repeats with roundIndex advanced by 8, covering schedule entries 0 through 63.
			final int t1_0 = tempState8 + bigSigma1(tempState5) + choose(tempState5, tempState6, tempState7) + Sha256Digest.roundConstants[roundIndex] + this.messageSchedule[roundIndex];
			final int t2_0 = bigSigma0(tempState0) + majority(tempState0, tempState2, tempState3);
			final int newState4 = tempState4 + t1_0;
			final int newState8 = t1_0 + t2_0;
			final int t1_2 = tempState7 + bigSigma1(newState4) + choose(newState4, tempState5, tempState6) + Sha256Digest.roundConstants[roundIndex + 1] + this.messageSchedule[roundIndex + 1];
			final int t2_2 = bigSigma0(newState8) + majority(newState8, tempState0, tempState2);
			final int newState5 = tempState3 + t1_2;
			final int newState9 = t1_2 + t2_2;
			final int t1_3 = tempState6 + bigSigma1(newState5) + choose(newState5, newState4, tempState5) + Sha256Digest.roundConstants[roundIndex + 2] + this.messageSchedule[roundIndex + 2];
			final int t2_3 = bigSigma0(newState9) + majority(newState9, newState8, tempState0);
			final int newState6 = tempState2 + t1_3;
			final int newState10 = t1_3 + t2_3;
			final int t1_4 = tempState5 + bigSigma1(newState6) + choose(newState6, newState5, newState4) + Sha256Digest.roundConstants[roundIndex + 3] + this.messageSchedule[roundIndex + 3];
			final int t2_4 = bigSigma0(newState10) + majority(newState10, newState9, newState8);
			final int newState7 = tempState0 + t1_4;
			final int newState11 = t1_4 + t2_4;
			final int t1_5 = newState4 + bigSigma1(newState7) + choose(newState7, newState6, newState5) + Sha256Digest.roundConstants[roundIndex + 4] + this.messageSchedule[roundIndex + 4];
			final int t2_5 = bigSigma0(newState11) + majority(newState11, newState10, newState9);
			tempState8 = newState8 + t1_5;
			tempState4 = t1_5 + t2_5;
			final int t1_6 = newState5 + bigSigma1(tempState8) + choose(tempState8, newState7, newState6) + Sha256Digest.roundConstants[roundIndex + 5] + this.messageSchedule[roundIndex + 5];
			final int t2_6 = bigSigma0(tempState4) + majority(tempState4, newState11, newState10);
			tempState7 = newState9 + t1_6;
			tempState3 = t1_6 + t2_6;
			final int t1_7 = newState6 + bigSigma1(tempState7) + choose(tempState7, tempState8, newState7) + Sha256Digest.roundConstants[roundIndex + 6] + this.messageSchedule[roundIndex + 6];
			final int t2_7 = bigSigma0(tempState3) + majority(tempState3, tempState4, newState11);
			tempState6 = newState10 + t1_7;
			tempState2 = t1_7 + t2_7;
			final int t1_8 = newState7 + bigSigma1(tempState6) + choose(tempState6, tempState7, tempState8) + Sha256Digest.roundConstants[roundIndex + 7] + this.messageSchedule[roundIndex + 7];
			final int t2_8 = bigSigma0(tempState2) + majority(tempState2, tempState3, tempState4);
			tempState5 = newState11 + t1_8;
			tempState0 = t1_8 + t2_8;
			roundIndex += 8;
		}
		// The block's result is added onto the previous state rather than replacing it, wrapping
		// modulo 2^32.
		this.state0 += tempState0;
		this.state1 += tempState2;
		this.state2 += tempState3;
		this.state3 += tempState4;
		this.state4 += tempState5;
		this.state5 += tempState6;
		this.state6 += tempState7;
		this.state7 += tempState8;
		// Clearing words 0..15 matters for padding: padAndFinish fills only up to a word boundary,
		// so the words before the length must already read as zero.
		this.wordIndex = 0;
		for (int counter2 = 0; counter2 < 16; ++counter2) {
			this.messageSchedule[counter2] = 0;
		}
	}
	public void update(final byte[] inputData, final int offset, int remainingBytes) {
		int currentOffset = offset;
		// Tops up a partly filled word buffer byte by byte, so the fast path below starts on a
		// word boundary.
		while (this.bufferIndex != 0 && remainingBytes > 0) {
			this.updateByte(inputData[currentOffset]);
			--remainingBytes;
			++currentOffset;
		}
		// Fast path that copies whole words straight into the schedule, so byteCount is advanced
		// here by hand. The strict > leaves up to 4 trailing bytes for the byte loop: 9 bytes on
		// an empty buffer go in as two words and then one byte.
		while (remainingBytes > this.buffer.length) {
			this.consumeWord(inputData, currentOffset);
			currentOffset += this.buffer.length;
			remainingBytes -= this.buffer.length;
			this.byteCount += this.buffer.length;
		}
		while (remainingBytes > 0) {
			this.updateByte(inputData[currentOffset]);
			--remainingBytes;
			++currentOffset;
		}
	}
	public void reset() {
		this.byteCount = 0L;
		this.bufferIndex = 0;
        for (int counter = 0; counter < this.buffer.length; ++counter) {
            this.buffer[counter] = 0;
        }
        // Fixed starting state words loaded by every reset; the constructor and writeDigest both
        // rely on this.
        this.state0 = 1779033703;
        this.state1 = -1150833019;
        this.state2 = 1013904242;
        this.state3 = -1521486534;
        this.state4 = 1359893119;
        this.state5 = -1694144372;
        this.state6 = 528734635;
        this.state7 = 1541459225;
        this.wordIndex = 0;
		int counter2 = 0;
		while (counter2 != this.messageSchedule.length) {
			this.messageSchedule[counter2] = 0;
			++counter2;
		}
	}
	protected void writeLength(final long length) {
		// The length needs words 14 and 15. If padding already reached past word 14, that block is
		// compressed first and the length goes into a fresh, zeroed block. Example: 56 input bytes
		// fill 14 words, the marker plus three zeros make word 14, and wordIndex 15 forces an
		// extra block.
		if (this.wordIndex > 14) {
			this.compressBlock();
		}
		this.messageSchedule[14] = (int)(length >>> 32);
		this.messageSchedule[15] = (int)length;
	}
	public void updateByte(final byte bufValue) {
		// When the fourth byte arrives, the buffer is turned into a word and reused from index 0.
		this.buffer[this.bufferIndex++] = bufValue;
		if (this.bufferIndex == this.buffer.length) {
			this.consumeWord(this.buffer, 0);
			this.bufferIndex = 0;
		}
		++this.byteCount;
	}
	/**
	 * The first argument receives the 32-byte result at offset 0, and the second is the data to
	 * hash; the output array needs at least 32 bytes.
	 */
	public void digestInto(final byte[] inputData, final byte[] input) {
		this.update(input, 0, input.length);
		this.writeDigest(inputData, 0);
	}
	private void writeWord(final int word, final byte[] outputArray, final int offset) {
		outputArray[offset] = (byte)(word >>> 24);
		outputArray[offset + 1] = (byte)(word >>> 16);
		outputArray[offset + 2] = (byte)(word >>> 8);
		outputArray[offset + 3] = (byte)word;
	}
	/**
	 * Finishes the message, writes the eight state words big-endian to
	 * outputOffset..outputOffset+31, resets, and returns the byte count written.
	 */
	public int writeDigest(final byte[] outputHash, final int outputOffset) {
		this.padAndFinish();
		this.writeWord(this.state0, outputHash, outputOffset);
		this.writeWord(this.state1, outputHash, outputOffset + 4);
		this.writeWord(this.state2, outputHash, outputOffset + 8);
		this.writeWord(this.state3, outputHash, outputOffset + 12);
		this.writeWord(this.state4, outputHash, outputOffset + 16);
		this.writeWord(this.state5, outputHash, outputOffset + 20);
		this.writeWord(this.state6, outputHash, outputOffset + 24);
		this.writeWord(this.state7, outputHash, outputOffset + 28);
		this.reset();
		return 32;
	}
	public void padAndFinish() {
		// The bit count is taken before padding because updateByte also counts padding bytes, and
		// the shift by 3 multiplies by 8. For 3 input bytes, bitLength is 24, the marker completes
		// word 0 so no zeros follow, and the length fills words 14 and 15 of that same block.
		final long bitLength = this.byteCount << 3;
		this.updateByte((byte)(-128));
		while (this.bufferIndex != 0) {
			this.updateByte((byte)0);
		}
		this.writeLength(bitLength);
		this.compressBlock();
	}
	protected void consumeWord(final byte[] inputData, final int offset) {
		// The first byte is left unmasked because shifting by 24 pushes its sign-extended bits
		// out; the other three are masked with 255 to stop sign extension.
		final int word = inputData[offset] << 24 | (inputData[offset + 1] & 255) << 16 | (inputData[offset + 2] & 255) << 8 | (inputData[offset + 3] & 255);
		this.messageSchedule[this.wordIndex++] = word;
		if (this.wordIndex == 16) {
			this.compressBlock();
		}
	}
	/**
	 * Appends data to anything already fed, finishes, and returns the hash in a new 32-byte array.
	 */
	public byte[] digest(final byte[] data) {
		final byte[] buffer = new byte[32];
		this.update(data, 0, data.length);
		this.writeDigest(buffer, 0);
		return buffer;
	}
	public Sha256Digest() {
		// The 4-byte buffer is what lets update and updateByte work in whole 32-bit words.
		this.buffer = new byte[4];
		this.bufferIndex = 0;
		this.messageSchedule = new int[64];
		this.reset();
	}
	private int smallSigma0(final int x) {
		// Each x >>> n | x << (32 - n) pair is a 32-bit right rotation; the last term is a plain
		// logical shift.
		return (x >>> 7 | x << 25) ^ (x >>> 18 | x << 14) ^ x >>> 3;
	}
	private int majority(final int x, final int y, final int z) {
		return (x & y) ^ (x & z) ^ (y & z);
	}
	private int bigSigma1(final int x) {
		return (x >>> 6 | x << 26) ^ (x >>> 11 | x << 21) ^ (x >>> 25 | x << 7);
	}
	private int choose(final int x, final int y, final int z) {
		// For each bit, picks y where x is 1 and z where x is 0.
		return (x & y) ^ (~x & z);
	}
	private int bigSigma0(final int x) {
		return (x >>> 2 | x << 30) ^ (x >>> 13 | x << 19) ^ (x >>> 22 | x << 10);
	}
	private int smallSigma1(final int x) {
		return (x >>> 17 | x << 15) ^ (x >>> 19 | x << 13) ^ x >>> 10;
	}
}
