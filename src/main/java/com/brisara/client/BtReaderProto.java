/*
 * Turns reader bytes into text. bytesToHexString writes two uppercase hex digits per byte and
 * returns null for null input; bytesToASCString decodes the bytes as US-ASCII.
 */
package com.brisara.client;

import java.nio.charset.StandardCharsets;

public class BtReaderProto {
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as FF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String bytesToASCString(byte[] src) {
        return new String(src, StandardCharsets.US_ASCII);
    }
}
