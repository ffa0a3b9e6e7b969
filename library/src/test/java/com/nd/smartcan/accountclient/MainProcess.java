/*
 * Starts a helper process renamed to the package name and sets the shadowed pid to it, so the
 * account client's main-process check passes under Robolectric.
 */
package com.nd.smartcan.accountclient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowProcess;

/**
 * The account client works in the app's main process only: it reads /proc/{pid}/cmdline and compares it with the
 * package name, as Android names an app's main process. Under Robolectric the pid is fake, so a helper process
 * whose command line is the package name stands for the main process and its pid becomes Process.myPid().
 */
public final class MainProcess {

    private final Process helper;

    private MainProcess(Process helper) {
        this.helper = helper;
    }

    public static MainProcess of(String packageName) throws IOException, InterruptedException {
        // exec -a sets the argv[0] of cat to the package name. cat then keeps the process alive
        // waiting on stdin.
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
        String cmdline = "/proc/" + p.pid() + "/cmdline";
        // Polls up to 200 times, 10 ms apart, about two seconds in all, because the new name
        // appears only after exec.
        for (int i = 0; i < 200; i++) {
            // cmdline ends in a NUL byte. trim() removes it, as it strips every char up to the
            // space character.
            if (new String(Files.readAllBytes(Paths.get(cmdline)), StandardCharsets.UTF_8).trim().equals(packageName)) {
                ShadowProcess.setPid((int) p.pid());
                return new MainProcess(p);
            }
            Thread.sleep(10);
        }
        // Kills the helper if it never took the name, so no stray process is left.
        p.destroy();
        throw new IllegalStateException("helper process did not take the name " + packageName);
    }

    /**
     * Must be called in teardown. Otherwise the cat process keeps running.
     */
    public void stop() {
        helper.destroy();
    }
}
