package com.dalleria.mvaccine.crypto;

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
public final class DerHelper {
    private DerHelper() {
    }

    public static String decode(Object value) {
        return value == null ? "" : value.toString();
    }
}
