/*
 * Holds build constants and a static helper that undoes a two-key character XOR on a string. The
 * helper walks from the last character towards the first.
 */
package com.WellaVik.mVaccine.b2b2c;

public final class StringDecoder {
    public static final boolean DEBUG = false;
    public static final String PREFIX = "";
    public static final String SUFFIX = "";
    public static final String VERSION = "3.9.19";
    public static final String BUILD_TYPE = "release";

    /**
     * Decodes a string by XOR-ing its characters from the end, alternately with 0x14 and 0x08.
     */
    public static String decode(Object encoded) {
        // A non-String argument throws ClassCastException here, and null throws
        // NullPointerException on the length call below.
        String text = (String)encoded;
        char[] chars = new char[text.length()];
        int index = chars.length - 1;
        while (true) {
            if (index < 0) {
                return new String(chars);
            }
            // The keys are counted from the end, not the start: for length 3, index 2 takes 0x14,
            // index 1 takes 8 and index 0 takes 0x14 again.
            chars[index] = (char)(text.charAt(index) ^ 0x14);
            int next = index - 1;
            // On odd lengths index 0 takes the 0x14 key, so next goes negative and the loop ends
            // here rather than at the top.
            if (next < 0) break;
            chars[next] = (char)(text.charAt(next) ^ 8);
            index = next - 1;
        }
        return new String(chars);
    }
}
