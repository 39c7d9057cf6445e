package com.dallavex;

/** C-style byte helpers. */
public class Util {
    public static void memset(byte[] buf, byte value, int len) {
        for (int i = 0; i < len; i++) {
            buf[i] = value;
        }
    }

    public static void memcpy(byte[] dst, int dstOff, byte[] src, int srcOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
    }

    /** The first len bytes as upper-case hex without spaces. */
    public static String toHexStringNoSpace(byte[] buf, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", buf[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
