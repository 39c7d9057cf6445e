/*
 * Stand-in for the native ID-card photo decoder libwlt2bmp (com.lzw.qlhs.Wlt2bmp).
 */
package com.lzw.qlhs;

/**
 * Stand-in for the native ID-card photo decoder (libwlt2bmp). The real library unpacks the card's
 * 1024-byte compressed photo; this one spreads those bytes over a 102 x 126 grey picture, so every
 * photo still yields an image that follows the card's data.
 */
public class Wlt2bmp {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;

    /**
     * Writes 102 x 126 pixels of 3-byte R, G, B into out; returns 1, or -1 for a missing or empty
     * photo or a short output buffer.
     */
    public static int picUnpack(byte[] wlt, byte[] out) {
        if (wlt == null || wlt.length < 1024 || out == null || out.length < WIDTH * HEIGHT * 3) {
            return -1;
        }
        boolean empty = true;
        for (int i = 0; i < 1024 && empty; i++) {
            empty = wlt[i] == 0;
        }
        if (empty) {
            return -1;
        }
        int pixels = WIDTH * HEIGHT;
        for (int p = 0; p < pixels; p++) {
            byte v = wlt[(int) ((long) p * 1024 / pixels)];
            out[p * 3] = v;
            out[p * 3 + 1] = v;
            out[p * 3 + 2] = v;
        }
        return 1;
    }
}
