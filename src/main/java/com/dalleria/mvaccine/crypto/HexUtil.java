package com.dalleria.mvaccine.crypto;

/** Hex text codec of the crypto package: bytes to lower-case hex and back. */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return data == null ? "" : encode(data);
    }

    /** The bytes of hex text; null when the text is not hex. */
    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /** The bytes of hex text given as ASCII bytes. */
    public static byte[] decode(byte[] hexText) {
        return hexText == null ? null : decode(new String(hexText, java.nio.charset.StandardCharsets.US_ASCII).trim());
    }
}
