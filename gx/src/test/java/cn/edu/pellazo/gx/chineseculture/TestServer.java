/*
 * Holds one StubServer and one external-storage folder per test JVM. It also provides waitFor, the
 * polling loop tests use to let network replies and posted work run on Robolectric's main looper.
 */
package cn.edu.pellazo.gx.chineseculture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.edu.pellazo.stubserver.StubServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server for the app's tests: one per test JVM (the app and the library build some URLs
 * once, in static fields), with the server settings pointing at it. Tests that change shared data
 * (a password, say) put it back.
 */
public final class TestServer {

    private static StubServer server;
    private static java.nio.file.Path storage;

    private TestServer() {
    }

    /** Starts the server once and points the app's and the library's server settings at it. */
    public static synchronized StubServer get() {
        // One external storage for the whole test JVM, as a device has one: the app keeps paths under it
        // in static fields (and the FileProvider its roots), which outlive Robolectric's per-test folders.
        if (storage == null) {
            try {
                storage = java.nio.file.Files.createTempDirectory("gx-external-storage");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, outside the null check, so each test's environment points at the same
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        if (server == null) {
            // Retrofit hands its callbacks to the main thread only on an Android VM, as on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // Port 0 lets the system pick a free port, and baseUrl() carries the chosen one
                // into both settings.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("gx.server", server.baseUrl());
            System.setProperty("library.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (network callbacks, posted work) until done is true; false after timeoutMs. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            // Runs whatever is due on the main looper over 100 ms of its clock, then checks. The
            // real sleep gives background threads, such as network calls, time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A last check after the deadline, so a condition met in the final round still counts.
        return done.getAsBoolean();
    }
}
