package com.pritevex.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the tunnel's command-line tools live for the root shell; the backends only need it to exist.
 */
public class ToolsInstaller {
    private final File installDir;

    public ToolsInstaller(Context context) {
        installDir = new File(context.getCodeCacheDir(), "bin");
    }
}
