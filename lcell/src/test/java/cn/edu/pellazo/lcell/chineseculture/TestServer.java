/*
 * Holds the one StubServer for the test JVM. get() starts it lazily on a free port and puts its
 * base URL into two system properties. waitFor drives Robolectric's main looper in 100 ms steps
 * until a condition holds or a time limit passes.
 */
package cn.edu.pellazo.lcell.chineseculture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.edu.pellazo.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server for the app's tests: one per test JVM (the app and the library build some URLs
 * once, in static fields), with the server settings pointing at it. Tests that change shared data
 * (a password, say) put it back.
 */
public final class TestServer {

    /**
     * Null until the first get(); no code here stops it.
     */
    private static StubServer server;

    private TestServer() {
    }

    /** Starts the server once and points the app's and the library's server settings at it. */
    public static synchronized StubServer get() {
        // get is synchronized, so two callers arriving together cannot start two servers.
        if (server == null) {
            // Retrofit hands its callbacks to the main thread only on an Android VM, as on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // Port 0 lets the system pick a free port, and baseUrl() is read after the start.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Both properties are set before get() returns, so code that reads them after the
            // first get() sees this server.
            System.setProperty("lcell.server", server.baseUrl());
            System.setProperty("library.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (network callbacks, posted work) until done is true; false after timeoutMs. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances Robolectric's clock by 100 ms and runs the main-looper tasks that
            // fall due, such as network callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // A short real-time sleep gives background threads time to finish and post their
                // results before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with false instead of waiting out the
                // deadline.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return done.getAsBoolean();
    }
}
