// Stand-in for org.emdev.common.fonts.FontManager (EBookDroid): init() collects the font files the
// system offers, once.
package org.emdev.common.fonts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontManager {

    public static final List<File> fonts = new ArrayList<File>();

    public static synchronized void init() {
        if (!fonts.isEmpty()) {
            return;
        }
        final File[] files = new File("/system/fonts").listFiles();
        if (files != null) {
            for (final File f : files) {
                if (f.getName().endsWith(".ttf") || f.getName().endsWith(".otf")) {
                    fonts.add(f);
                }
            }
        }
    }
}
