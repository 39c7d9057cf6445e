/*
 * Keeps one root shell process open and sends it commands through stdin. After each command it
 * echoes a marker line followed by $?, so the reader knows where the output ends and what the exit
 * status was. start verifies the shell runs as uid 0. The methods are synchronized so that one
 * command's write and read stay paired.
 */
package com.pritevex.lib.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A long-lived "su" shell; start() throws when the device gives no root.
 */
public class RootShell {
    private static final String EXIT_MARK = "__ROOTSHELL_EXIT ";

    private final File workDir;
    private Process process;
    private Writer stdin;
    private BufferedReader stdout;

    public RootShell(Context context) {
        workDir = context.getCacheDir();
    }

    public synchronized void start() throws IOException {
        // An alive shell is reused, so run can call start every time at little cost.
        if (process != null && process.isAlive()) {
            return;
        }
        // stderr is merged into stdout, so the marker is searched for in a single stream.
        process = new ProcessBuilder("su").directory(workDir).redirectErrorStream(true).start();
        stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String uid = runForOutput("id -u");
        // Anything but "0", including an empty reply, destroys the process and clears it, so the
        // next start spawns a new one.
        if (!"0".equals(uid)) {
            process.destroy();
            process = null;
            throw new IOException("没有root权限");
        }
    }

    /** Runs one command in the root shell and returns its exit status. */
    public synchronized int run(String command) throws IOException {
        start();
        // The command's own output is discarded, so normally only the marker line comes back. For
        // "__ROOTSHELL_EXIT 1", run returns 1.
        stdin.write(command + " >/dev/null 2>&1; echo \"" + EXIT_MARK + "$?\"\n");
        stdin.flush();
        return Integer.parseInt(readUntilMark().trim());
    }

    private String runForOutput(String command) throws IOException {
        stdin.write(command + "; echo \"" + EXIT_MARK + "$?\"\n");
        stdin.flush();
        StringBuilder out = new StringBuilder();
        String line;
        // Output lines are trimmed and joined with no separator between them.
        while ((line = stdout.readLine()) != null && !line.startsWith(EXIT_MARK)) {
            out.append(line.trim());
        }
        // A null line means stdout closed before the marker arrived, so the shell has exited.
        if (line == null) {
            throw new IOException("root shell 已退出");
        }
        return out.toString();
    }

    private String readUntilMark() throws IOException {
        String line;
        while ((line = stdout.readLine()) != null) {
            if (line.startsWith(EXIT_MARK)) {
                return line.substring(EXIT_MARK.length());
            }
        }
        throw new IOException("root shell 已退出");
    }
}
