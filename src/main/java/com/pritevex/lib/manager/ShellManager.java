/*
 * Holds one ToolsInstaller and one RootShell, both built from the application context. init
 * creates each only once. Both getters return null until init has run.
 */
package com.pritevex.lib.manager;

import android.content.Context;

import com.pritevex.lib.utils.RootShell;
import com.pritevex.lib.utils.ToolsInstaller;

public class ShellManager {
    private ToolsInstaller toolsInstaller;

    private RootShell rootShell;

    private static class ShellManagerHolder {
        /**
         * Created when get first touches the holder, so the instance exists before init has
         * supplied a context.
         */
        private static ShellManager shellManager = new ShellManager();
    }

    private ShellManager() {
    }

    public static ShellManager get() {
        return ShellManagerHolder.shellManager;
    }

    public void init(Context context) {
        if (toolsInstaller == null) {
            toolsInstaller = new ToolsInstaller(context.getApplicationContext());
        }
        if (rootShell == null) {
            rootShell = new RootShell(context.getApplicationContext());
        }
    }


    public RootShell getRootShell() {
        return rootShell;
    }

    public ToolsInstaller getToolsInstaller() {
        return toolsInstaller;
    }
}
