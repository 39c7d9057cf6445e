/*
 * Stand-in for the face SDK's detection engine (outside code with native models): one camera
 * preview frame (NV21), the object it would report in it and JPEG cuts of it.
 */
package com.oliveapp.camerasdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

import java.io.ByteArrayOutputStream;

public class PreviewFrame {
    public final byte[] data;
    public final int width;
    public final int height;
    /** Degrees the frame must turn to stand upright (the camera's mounting). */
    public final int rotation;

    public PreviewFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * The box around what stands out from the frame's border (luminance more than 48 off the border's
     * mean), or null when nothing does or it covers less than 1/25 of the frame.
     */
    public DetectedRect findObject() {
        long sum = 0;
        for (int x = 0; x < width; x++) {
            sum += luma(x, 0) + luma(x, height - 1);
        }
        for (int y = 0; y < height; y++) {
            sum += luma(0, y) + luma(width - 1, y);
        }
        int background = (int) (sum / (2L * (width + height)));
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma(x, y) - background) > 48) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0 || (right - left + 1) * (bottom - top + 1) * 25 < width * height) {
            return null;
        }
        return new DetectedRect(left, top, right - left + 1, bottom - top + 1);
    }

    /** The part of the frame in crop (the whole frame when null) as a JPEG, turned upright. */
    public byte[] toJpeg(Rect crop, int quality) {
        Rect r = crop != null ? crop : new Rect(0, 0, width, height);
        int[] argb = new int[r.width() * r.height()];
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                int l = luma(x, y);
                argb[(y - r.top) * r.width() + x - r.left] = 0xff000000 | clamp(l + 1.402f * v) << 16
                        | clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, r.width(), r.height(), Bitmap.Config.ARGB_8888);
        if (rotation % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, r.width(), r.height(), m, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private int luma(int x, int y) {
        return data[y * width + x] & 0xff;
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
