/*
 * Static helpers for whole-file reads and writes, byte-array comparison, digit and
 * control-character tests, day counts from ASCII date digits, a two-key XOR character decoder and
 * a small UTF-8 decoder. The file methods catch and log every IOException through Logger2 rather
 * than throwing. Each one releases its stream in finally through closeQuietly, so a failed call
 * still closes what it opened. compareDates is built on parseDate, while readFileBytes and
 * revealString only delegate.
 */
package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils2 {
    public static byte[] readFile(String path) {
        // The size comes from File.length() before the stream is opened, so a missing file gives
        // an empty array, returned after the open error is logged.
        byte[] data = new byte[(int) new File(path).length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            fis.read(data);
        } catch (FileNotFoundException e) {
            Logger2.log(e.getMessage());
        } catch (IOException e2) {
            Logger2.log(e2.getMessage());
        } finally {
            closeQuietly(fis);
        }
        return data;
    }

    /**
     * The append flag chooses between truncating and appending; appendFile is the same call with
     * append fixed to true.
     */
    public static void writeFile(String path, byte[] data, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, append);
            fos.write(data);
        } catch (FileNotFoundException e) {
            Logger2.log(e.getMessage());
        } catch (IOException e2) {
            Logger2.log(e2.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    public static void appendFile(String path, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, true);
            fos.write(data);
        } catch (FileNotFoundException e) {
            Logger2.log(e.getMessage());
        } catch (IOException e2) {
            Logger2.log(e2.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Only data[offset .. offset+length) is written; a bad range throws an unchecked exception
     * that is not caught here, though finally still closes the stream.
     */
    public static void appendRange(String path, byte[] data, int offset, int length) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, true);
            fos.write(data, offset, length);
        } catch (FileNotFoundException e) {
            Logger2.log(e.getMessage());
        } catch (IOException e2) {
            Logger2.log(e2.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    public static byte[] emptyBytes(int i) {
        return new byte[]{};
    }

    /**
     * Reads six ASCII digits as YYMMDD and subtracts 48 ('0') to get digit values; e.g. month
     * bytes '0','3' give monthRaw 51, so the table index monthRaw - 49 is 2 and monthRaw - 48 is
     * 3. Days are year*365 plus the table entry plus the day, with year/4 leap days and one more
     * after February.
     */
    public static int parseDate(byte[] dateBytes) {
        int year = (dateBytes[0] - 48) * 10 + dateBytes[1] - 48;
        // the month keeps the '0' offset of its second digit
        int monthRaw = (dateBytes[2] - 48) * 10 + dateBytes[3];
        int day = (dateBytes[4] - 48) * 10 + dateBytes[5] - 48;
        int days = year * 365 + (new int[]{})[monthRaw - 49] + day;
        int leapDays = year / 4;
        return days + (monthRaw - 48 > 2 ? leapDays + 1 : leapDays);
    }

    /**
     * The length check comes first, so arrays of different lengths return false before any index
     * is read.
     */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    /**
     * A null stream is accepted because the file methods' stream variable stays null when the
     * stream constructor throws.
     */
    public static void closeQuietly(FileInputStream stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            Logger2.log(e.getMessage());
        }
    }

    public static void closeQuietly(FileOutputStream stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            Logger2.log(e.getMessage());
        }
    }

    /**
     * Returns char 0 for a negative value, a value not below radix, or a radix outside 2..36; e.g.
     * toDigit(11, 16) gives 'b'.
     */
    public static char toDigit(int value, int radix) {
        if (value >= radix || value < 0 || radix < 2 || radix > 36) {
            return (char) 0;
        }
        if (value < 10) {
            return (char) (value + '0');
        }
        return (char) ((value - 10) + 'a');
    }


    /**
     * Positive when target falls on a later day than reference.
     */
    public static int compareDates(byte[] reference, byte[] target) {
        return parseDate(target) - parseDate(reference);
    }

    public static String revealString(Object value) {
        return decode(value);
    }

    /**
     * Throws ClassCastException for anything but a String. It walks from the last character
     * backwards, XORing alternately with 0x7d and 0x28, so the last character always uses 0x7d;
     * for length 3, indices 2 and 0 use 0x7d and index 1 uses 0x28.
     */
    public static String decode(Object encoded) {
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 0x7d);
            int prev = i - 1;
            if (prev < 0) {
                break;
            }
            i -= 2;
            chars[prev] = (char) (s.charAt(prev) ^ 0x28);
        }
        return new String(chars);
    }

    /**
     * True for C0 controls 0x00..0x1f and for DEL through the C1 range 0x7f..0x9f.
     */
    public static boolean isControlChar(char c) {
        return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences, and any other lead byte becomes '?'; e.g.
     * C3 A9 gives (3 << 6) + 0x29 = 0xE9. The buffer of length*2+2 always has room for the
     * characters plus two trailing NULs.
     */
    public static char[] decodeUtf8(byte[] data, int length) {
        char[] result = new char[(length * 2) + 2];
        int written = 0;
        for (int i = 0; i < length; i++) {
            byte currentByte = data[i];
            if ((currentByte & 128) == 0) {
                result[written++] = (char) currentByte;
            } else if ((currentByte & 224) == 192) {
                i += 1;
                result[written++] = (char) (((currentByte & 31) << 6) + (data[i] & 63));
            } else if ((currentByte & 240) == 224) {
                result[written++] = (char) ((((currentByte & 15) << 12) + ((data[i + 1] & 63) << 6)) + (data[i + 2] & 63));
                i += 2;
            } else {
                result[written++] = '?';
            }
        }
        int end = written + 1;
        result[written] = '\0';  //добавление нуля в конец массива
        result[end] = '\0';
        // The copy keeps indices 0..written, so the result ends with exactly one NUL.
        char[] subStr = new char[end];
        System.arraycopy(result, 0, subStr, 0, end);
        return subStr;
    }

    public static byte[] readFileBytes(String path) {
        return readFile(path);
    }

    /** The four big-endian bytes of value. */
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
