package com.brisara.tools;

import android.graphics.Bitmap;

public class Tool {
    /**
     * Builds a bitmap from rows of 3-byte R, G, B pixels, top row first.
     */
    public static Bitmap createRgbBitmap(byte[] rgb, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }
}
