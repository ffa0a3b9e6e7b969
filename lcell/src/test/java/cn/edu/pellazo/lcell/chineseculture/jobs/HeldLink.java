/*
 * Proxies loopback connections to the test server so that a test can stall replies mid-stream.
 * Each accepted connection gets two daemon pipe threads, one per direction. Only the
 * server-to-client pipe counts bytes against the allowance, and while held it blocks once a read
 * would go past it. release clears the shared held flag under this object's lock and wakes every
 * blocked pipe. close releases and then closes the listener, which ends the accept loop.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import cn.edu.pellazo.lcell.chineseculture.TestServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A slow network between the phone and the stand-in server, for catching a download half way: while
 * held, each reply stops after its first bytes and waits until the link is released, then goes on.
 */
final class HeldLink implements Closeable {

    private final ServerSocket listener;
    /**
     * Counted per reply connection on the raw socket stream, which is why headers count toward it.
     */
    private final int allowance;
    /**
     * Guarded by this object's monitor; it starts true and release only sets it false, so a link
     * cannot be held again.
     */
    private boolean held = true;

    /** A held link whose replies pass their first allowance bytes (headers included). */
    HeldLink(int allowance) throws IOException {
        this.allowance = allowance;
        // Port 0 lets the system pick a free port; the backlog is 50, and the listener is bound to
        // the loopback address only.
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "held-link");
        // A daemon thread does not keep the JVM alive when the tests end.
        accept.setDaemon(true);
        accept.start();
    }

    /** The address to reach the stand-in server through this link. */
    String baseUrl() {
        return "http://127.0.0.1:" + listener.getLocalPort();
    }

    /** Lets every held reply go on, and later ones through whole. */
    synchronized void release() {
        held = false;
        notifyAll();
    }

    @Override
    public void close() throws IOException {
        release();
        listener.close();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket phone = listener.accept();
                // Each accepted connection gets its own new connection to the server.
                Socket server = new Socket(InetAddress.getLoopbackAddress(), TestServer.get().port());
                pipe(phone, server, false);
                pipe(server, phone, true);
            } catch (IOException e) {
                // accept throws once close shuts the listener, which ends the loop; a failed
                // connect to the server ends it as well.
                return;
            }
        }
    }

    private void pipe(Socket from, Socket to, boolean reply) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[1024];
            int passed = 0;
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (reply) {
                        // Worked example: with an allowance of 100, 80 bytes passed and a
                        // 1024-byte read, free is 20, so 20 bytes go out, the pipe waits for
                        // release, and the other 1004 follow. Past the allowance, max keeps free
                        // at 0.
                        int free = Math.max(0, allowance - passed);
                        // isHeld is checked on every read, so after release each read is written
                        // whole.
                        if (n > free && isHeld()) {
                            out.write(buffer, 0, free);
                            out.flush();
                            waitForRelease();
                            out.write(buffer, free, n - free);
                        } else {
                            out.write(buffer, 0, n);
                        }
                        // passed counts every byte read, including those written after a wait.
                        passed += n;
                    } else {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                }
            } catch (IOException | InterruptedException ignored) {
                // either end closed the connection
            } finally {
                try {
                    // Closing both sockets when either end closes makes the opposite pipe's read
                    // fail too, so both threads end.
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "held-link-pipe");
        t.setDaemon(true);
        t.start();
    }

    private synchronized boolean isHeld() {
        return held;
    }

    private synchronized void waitForRelease() throws InterruptedException {
        while (held) {
            wait();
        }
    }
}
