package com.dallavex;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files in the app's files directory. */
public class Files {
    private final File dir;

    public Files(Context context) {
        dir = context.getFilesDir();
    }

    public void WriteByteToFile(String name, byte[] buf, int off, int len, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(buf, off, len);
        }
    }

    /** Reads the file into buf (at most its length); returns the bytes read, 0 for a missing file. */
    public int ReadByteToBuf(String name, byte[] buf) throws IOException {
        File f = new File(dir, name);
        if (!f.exists()) {
            return 0;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            for (int r; n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0; ) {
                n += r;
            }
            return n;
        }
    }

    public void DeleteFile(String name) {
        new File(dir, name).delete();
    }
}
