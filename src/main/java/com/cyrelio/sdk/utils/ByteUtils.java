package com.cyrelio.sdk.utils;

public class ByteUtils {
    /**
     * Hex bytes separated by spaces, e.g. "AA 01".
     */
    public static String formatData(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
