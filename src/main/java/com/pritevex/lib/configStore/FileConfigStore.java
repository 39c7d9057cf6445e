/*
 * Stores tunnel configs as one file per name in the app's files directory. Each file holds the
 * config's wg-quick text in UTF-8. enumerate recovers the names from the file names.
 */
package com.pritevex.lib.configStore;

import android.content.Context;

import com.pritevex.lib.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps each tunnel's config as "<name>.conf" (wg-quick format) in the app's files folder.
 */
public final class FileConfigStore {
    private final File dir;

    public FileConfigStore(Context context) {
        dir = context.getFilesDir();
    }

    public Config create(String name, Config config) throws IOException {
        // create refuses a name whose file already exists, while save overwrites without checking.
        if (file(name).exists()) {
            throw new IOException("隧道配置已存在: " + name);
        }
        return save(name, config);
    }

    public Config save(String name, Config config) throws IOException {
        // mkdirs' result is ignored. If the directory cannot be made, the FileOutputStream below
        // throws the IOException instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(config.toWgQuickString().getBytes(StandardCharsets.UTF_8));
        }
        return config;
    }

    /** The names of the tunnels saved. */
    public Set<String> enumerate() {
        Set<String> names = new TreeSet<>();
        // list() returns null when the directory cannot be read or is absent, which yields an
        // empty set.
        String[] files = dir.list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".conf")) {
                    // "home.conf" becomes "home". The TreeSet returns names sorted and without
                    // duplicates.
                    names.add(file.substring(0, file.length() - ".conf".length()));
                }
            }
        }
        return names;
    }

    private File file(String name) {
        return new File(dir, name + ".conf");
    }
}
