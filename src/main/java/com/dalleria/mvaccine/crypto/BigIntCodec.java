package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;
import java.util.Arrays;

/** Big-endian integer bytes to the little-endian words of BigIntMath. */
public final class BigIntCodec {
    private BigIntCodec() {
    }

    public static int[] toWords(byte[] bytes, int start) {
        return BigIntMath.toWords(new BigInteger(1, Arrays.copyOfRange(bytes, start, bytes.length)));
    }
}
