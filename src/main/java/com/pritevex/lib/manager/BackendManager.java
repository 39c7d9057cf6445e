/*
 * Chooses a tunnel backend once per process and caches it. It prefers WgQuickBackend when the
 * kernel wireguard module directory exists and a root shell starts, and otherwise falls back to
 * GoBackend. init must run before getBackend because both backends are built from the stored
 * context.
 */
package com.pritevex.lib.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pritevex.lib.backend.Backend;
import com.pritevex.lib.backend.WgQuickBackend;
import com.wireguard.android.backend.GoBackend;

import java.io.File;

public class BackendManager {
    private volatile static BackendManager backendManager;
    private Context context;
    @Nullable
    private Backend backend;
    /**
     * Guards backend creation so that concurrent calls to getBackend build only one backend.
     */
    private Object lock = new Object();

    private BackendManager() {
    }

    public static BackendManager getInstance() {
        if (backendManager == null) {
            synchronized (BackendManager.class) {
                if (backendManager == null) {
                    backendManager = new BackendManager();
                }
            }
        }
        return backendManager;
    }

    public void init(Context context) {
        // Only the first context is kept, and later init calls leave it unchanged.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }


    public Backend getBackend() {
        synchronized (lock) {
            if (backend == null) {
                if (new File("/sys/module/wireguard").exists()) {
                    try {
                        // If the root shell fails to start, the exception leaves backend null, so
                        // the fallback below takes over.
                        ShellManager.get().getRootShell().start();
                        backend = new WgQuickBackend(context.getApplicationContext());
                    } catch (Exception ignored) {
                        // Fall back to the userspace backend below.
                    }
                }
                if (backend == null)
                    backend = new GoBackend(context.getApplicationContext());
            }
        }

        // Read outside the lock, but once backend is set it is never reassigned.
        return backend;
    }
}
