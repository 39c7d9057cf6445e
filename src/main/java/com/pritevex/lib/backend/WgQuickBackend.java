/*
 * Brings a tunnel up, down or toggled by writing its config as a wg-quick file in the app cache's
 * wg folder, then running wg-quick down and then up through the root shell as needed.
 */
package com.pritevex.lib.backend;

import android.content.Context;

import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.manager.ShellManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The kernel-module backend: writes the tunnel as a wg-quick file and runs wg-quick through the root shell.
 */
public final class WgQuickBackend implements Backend {
    private final File configDir;

    public WgQuickBackend(Context context) {
        configDir = new File(context.getCacheDir(), "wg");
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        // A tunnel whose state is still unknown counts as down, so a TOGGLE on it brings it up.
        Tunnel.State current = tunnel.getState() == null ? Tunnel.State.DOWN : tunnel.getState();
        if (state == Tunnel.State.TOGGLE) {
            state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        // Only down-while-down returns at once, with no config needed and nothing run; up-while-up
        // still rewrites the file and restarts the tunnel.
        if (state == current && state == Tunnel.State.DOWN) {
            return state;
        }
        if (config == null) {
            throw new IllegalStateException("隧道没有配置: " + tunnel.getName());
        }
        File file = new File(configDir, tunnel.getName() + ".conf");
        configDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.toWgQuickString().getBytes(StandardCharsets.UTF_8));
        }
        // An up tunnel is taken down first, even when it is going up again, so the new file is the
        // one brought up; a non-zero exit throws before up runs.
        if (current == Tunnel.State.UP) {
            int downExit = ShellManager.get().getRootShell().run("wg-quick down '" + file.getAbsolutePath() + "'");
            if (downExit != 0) {
                throw new IOException("wg-quick down 失败: " + downExit);
            }
        }
        if (state == Tunnel.State.UP) {
            int exit = ShellManager.get().getRootShell().run("wg-quick up '" + file.getAbsolutePath() + "'");
            if (exit != 0) {
                throw new IOException("wg-quick up 失败: " + exit);
            }
        }
        return state;
    }
}
