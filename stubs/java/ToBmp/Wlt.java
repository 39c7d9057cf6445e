/*
 * Stand-in for the native ID-card photo decoder libWlt (ToBmp.Wlt).
 */
package ToBmp;

import com.lzw.qlhs.Wlt2bmp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native ID-card photo decoder libWlt. The real library unpacks the card's 1024-byte photo file
 * (checking its licence file against the reader's code); this one spreads the photo over a 102 x 126 grey picture
 * (Wlt2bmp) and writes it as a 24-bit BMP named like the photo file with ".bmp", without a licence check.
 */
public class Wlt {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;

    /** Returns 1 once the picture is written, -1 for a missing or empty photo file. */
    public int GetBmp(String wltPath, String code, String licPath) {
        byte[] wlt = new byte[1024];
        byte[] rgb = new byte[WIDTH * HEIGHT * 3];
        try (RandomAccessFile f = new RandomAccessFile(wltPath, "r")) {
            f.readFully(wlt);
        } catch (IOException e) {
            return -1;
        }
        if (Wlt2bmp.picUnpack(wlt, rgb) != 1) {
            return -1;
        }
        int row = (WIDTH * 3 + 3) & ~3;
        byte[] bmp = new byte[54 + row * HEIGHT];
        bmp[0] = 'B';
        bmp[1] = 'M';
        le(bmp, 2, bmp.length);
        le(bmp, 10, 54);
        le(bmp, 14, 40);
        le(bmp, 18, WIDTH);
        le(bmp, 22, HEIGHT);
        bmp[26] = 1;
        bmp[28] = 24;
        le(bmp, 34, row * HEIGHT);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int p = (y * WIDTH + x) * 3;
                int q = 54 + (HEIGHT - 1 - y) * row + x * 3;
                bmp[q] = rgb[p + 2];
                bmp[q + 1] = rgb[p + 1];
                bmp[q + 2] = rgb[p];
            }
        }
        String bmpPath = wltPath.replaceAll("\\.wlt$", "") + ".bmp";
        try (FileOutputStream out = new FileOutputStream(new File(bmpPath))) {
            out.write(bmp);
        } catch (IOException e) {
            return -1;
        }
        return 1;
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
