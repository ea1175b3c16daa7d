package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;

/**
 * Multiple-precision arithmetic of the RSA code on little-endian 32-bit word arrays (word 0 is the
 * least significant), with a length in words beside each array. Sums and differences are left in
 * scratch (also reachable as oneWords) and their length in words is returned.
 */
public final class BigIntMath {
    public int[] scratch = new int[0];
    public int[] oneWords = scratch;

    static BigInteger toBig(int[] words, int length) {
        BigInteger value = BigInteger.ZERO;
        for (int i = Math.min(length, words.length) - 1; i >= 0; i--) {
            value = value.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xffffffffL));
        }
        return value;
    }

    static int[] toWords(BigInteger value) {
        int count = Math.max(1, (value.bitLength() + 31) / 32);
        int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            words[i] = value.shiftRight(32 * i).intValue();
        }
        return words;
    }

    private int keep(BigInteger value) {
        scratch = toWords(value);
        oneWords = scratch;
        return value.signum() == 0 ? 0 : scratch.length;
    }

    /** Length in bytes of the number held in the first length words. */
    public static int byteLength(int[] words, int length) {
        return (toBig(words, length).bitLength() + 7) / 8;
    }

    public static int byteLength(int words, int length) {
        return length * 4;
    }

    public int compareMagnitude(int[] a, int aLength, int[] b, int bLength) {
        return toBig(a, aLength).compareTo(toBig(b, bLength));
    }

    public int addWords(int[] a, int aLength, int[] b, int bLength) {
        return keep(toBig(a, aLength).add(toBig(b, bLength)));
    }

    public int subtractWords(int[] a, int aLength, int[] b, int bLength) {
        return keep(toBig(a, aLength).subtract(toBig(b, bLength)).abs());
    }

    public int[] multiplyMod(int[] a, int aLength, int[] b, int bLength) {
        return toWords(toBig(a, aLength).multiply(toBig(b, bLength)));
    }

    public int[] reduceMod(int[] a, int aLength, int[] m, int mLength) {
        return toWords(toBig(a, aLength).mod(toBig(m, mLength)));
    }

    public int[] modPow(int[] base, int baseLength, int[] exponent, int exponentLength, int[] modulus, int modulusLength) {
        return toWords(toBig(base, baseLength).modPow(toBig(exponent, exponentLength), toBig(modulus, modulusLength)));
    }

    public int[] modPowBits(int[] base, int[] exponent, int[] modulus) {
        return modPow(base, base.length, exponent, exponent.length, modulus, modulus.length);
    }
}
