package com.pelvobex.frame;

/** Byte helpers of the frame layer. */
public class ByteUtil {
    /** Bytes as an unsigned number, low byte first. */
    public static int toInt(byte[] b) {
        int v = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }
}
