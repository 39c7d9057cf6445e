package cn.com.ralvivan.helper;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the reader SDK. Lengths and numbers read from frames are big-endian;
 * intToBytes gives the low byte first.
 */
public class ByteUtils2 {

    /** Upper-case hex, "" for null. */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString().toUpperCase();
    }

    public static String toHex(byte[] b) {
        return toHexString(b);
    }

    /** The big-endian unsigned value of b (0 for null or empty). */
    public static int toInt(byte[] b) {
        int v = 0;
        if (b != null) {
            for (byte x : b) {
                v = (v << 8) | (x & 0xff);
            }
        }
        return v;
    }

    public static int bytesToInt(byte[] b) {
        return toInt(b);
    }

    public static int lengthOf(byte[] b) {
        return toInt(b);
    }

    /** Two bytes, low byte first. */
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    /** A two-byte big-endian length field. */
    public static byte[] lengthToBytes(int length) {
        return new byte[]{(byte) (length >> 8), (byte) length};
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] appendBytes(byte[] a, byte[] b) {
        return concat(a, b);
    }

    /** ASCII text up to the first zero byte, "" for null. */
    public static String bytesToString(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.US_ASCII);
    }

    public static String toText(byte[] b) {
        return bytesToString(b);
    }
}
