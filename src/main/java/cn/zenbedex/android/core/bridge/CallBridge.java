/*
 * Runs an external command through ProcessBuilder with stderr merged into stdout. It reads the
 * whole output, waits for the process to exit, and returns the output decoded and trimmed, or null
 * on any exception.
 */
package cn.zenbedex.android.core.bridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Runs a program with its arguments and returns what it prints, or null when it can't run. */
public final class CallBridge {
    public static String call(String program, List<String> args, String charset) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(args);
        try {
            // Merging stderr leaves one stream to drain, so the child can't stall on a full error
            // pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The exit code is not read, and the output is returned whatever it was.
            process.waitFor();
            return out.toString(charset).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
