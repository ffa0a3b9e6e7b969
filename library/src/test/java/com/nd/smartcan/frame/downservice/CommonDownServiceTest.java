/*
 * Drives CommonDownService through Robolectric's ServiceController. Each order is an intent
 * carrying a code (create, pause or stop), the task id, the remote URL and the local path. The
 * service answers with broadcasts whose action is that task id and whose extras carry a
 * DOWNLOAD_STATUS and progress. listen registers a receiver for a task id, order sends the intent,
 * and waitFor idles the main looper until a given status is seen. The tests cover a full download
 * with progress and exact content, a pause then resume, a stop that never finishes, and a missing
 * file that fails.
 */
package com.nd.smartcan.frame.downservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.frame.downservice.CommonDownServiceConstant.DOWNLOAD_STATUS;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads through CommonDownService: order intents in, status broadcasts (action = task id) out.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDownServiceTest {

    private static final String URL = "http://media.example/api/public/video/sample.mp4";
    /**
     * The server has no file at this path, so the task must end in FAIL.
     */
    private static final String MISSING = "http://media.example/api/no/such/file.mp4";

    private static StubServer server;

    /**
     * Receivers add to this list while waitFor and statuses read it, hence the synchronized list.
     */
    private final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());
    private Application app;
    private ServiceController<CommonDownService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; each order is then delivered with startCommand.
        service = Robolectric.buildService(CommonDownService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private String listen(File file) {
        return listen(URL, file);
    }

    private String listen(String url, File file) {
        // The task id is derived from the URL and path with the same call order uses. The
        // receiver's filter therefore matches the action of the service's broadcasts for that
        // pair.
        String taskId = CommonDownServiceUtils.generateTaskId(url, file.getPath());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(taskId));
        return taskId;
    }

    private void order(String code, File file) {
        order(code, URL, file);
    }

    private void order(String code, String url, File file) {
        Intent intent = new Intent(app, CommonDownService.class);
        intent.putExtra("key_down_order_code", code);
        // The same id that listen computes, which ties this order to its broadcasts.
        intent.putExtra("key_down_order_task_id", CommonDownServiceUtils.generateTaskId(url, file.getPath()));
        intent.putExtra("key_remote_down_url", url);
        intent.putExtra("key_remote_down_file_path", file.getPath());
        intent.putExtra("key_is_down_in_not_wifi", true);
        // resolveService returns null when no service matches the intent, which fails here before
        // any order is sent.
        assertNotNull("declared in the library's manifest", app.getPackageManager().resolveService(intent, 0));
        // No flags and start id 1 for every order.
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so queued broadcasts are
     * delivered. It returns every status seen so far, in arrival order, or fails and lists them.
     */
    private List<DOWNLOAD_STATUS> waitFor(DOWNLOAD_STATUS status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<DOWNLOAD_STATUS> seen = statuses();
            if (seen.contains(status)) {
                return seen;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + status + " broadcast, got " + statuses());
    }

    private List<DOWNLOAD_STATUS> statuses() {
        List<DOWNLOAD_STATUS> out = new ArrayList<DOWNLOAD_STATUS>();
        // Iterating a synchronized list requires holding its lock; otherwise a broadcast arriving
        // mid-loop could break the iteration.
        synchronized (broadcasts) {
            for (Intent intent : broadcasts) {
                out.add((DOWNLOAD_STATUS) intent.getSerializableExtra("broadcast_download_status"));
            }
        }
        return out;
    }

    private static byte[] served() throws Exception {
        // Read from the server directly, giving the bytes the download must match.
        return IOUtils.toByteArray(new URL(server.baseUrl() + "/api/public/video/sample.mp4"));
    }

    @Test
    public void aDownloadReportsProgressAndFinishes() throws Exception {
        File file = new File(app.getCacheDir(), "sample.mp4");
        String taskId = listen(file);

        order("value_order_code_status_create", file);
        List<DOWNLOAD_STATUS> seen = waitFor(DOWNLOAD_STATUS.FINISH);

        // BEGIN must be the very first status.
        assertEquals(DOWNLOAD_STATUS.BEGIN, seen.get(0));
        assertTrue(seen.contains(DOWNLOAD_STATUS.DOWNLOADING));
        Intent progress = null;
        // Every broadcast must carry the task id as its action; the last one with a progress extra
        // is kept.
        for (Intent intent : broadcasts) {
            assertEquals(taskId, intent.getAction());
            if (intent.hasExtra("broadcast_long_progress")) {
                progress = intent;
            }
        }
        byte[] expected = served();
        // The last progress report and the total both equal the file's length, so that report is
        // for the completed file.
        assertEquals(expected.length, progress.getLongExtra("broadcast_long_progress", -1));
        assertEquals(expected.length, progress.getLongExtra("broadcast_long_total", -1));
        assertArrayEquals(expected, FileUtils.readFileToByteArray(file));
    }

    @Test
    public void aPausedDownloadResumesAndAStoppedOneEnds() throws Exception {
        File file = new File(app.getCacheDir(), "paused.mp4");
        listen(file);

        order("value_order_code_status_create", file);
        // Pause is sent right after create, before the download can finish; MANUAL_PAUSE shows the
        // pause took effect.
        order("value_order_code_status_pause", file);
        waitFor(DOWNLOAD_STATUS.MANUAL_PAUSE);

        // A second create for the same task resumes it, and the file must then be complete and
        // exact.
        order("value_order_code_status_create", file);
        waitFor(DOWNLOAD_STATUS.FINISH);
        assertArrayEquals(served(), FileUtils.readFileToByteArray(file));

        // Cleared so the stop check sees only the second task's statuses.
        broadcasts.clear();
        File stopped = new File(app.getCacheDir(), "stopped.mp4");
        listen(stopped);
        order("value_order_code_status_create", stopped);
        order("value_order_code_status_stop", stopped);
        List<DOWNLOAD_STATUS> seen = waitFor(DOWNLOAD_STATUS.STOP);
        // A stopped download must not go on to report FINISH.
        assertTrue(seen.toString(), !seen.contains(DOWNLOAD_STATUS.FINISH));
    }

    @Test
    public void aMissingFileEndsInAFailBroadcast() throws Exception {
        File file = new File(app.getCacheDir(), "missing.mp4");
        listen(MISSING, file);

        order("value_order_code_status_create", MISSING, file);
        List<DOWNLOAD_STATUS> seen = waitFor(DOWNLOAD_STATUS.FAIL);
        // A failed task must not report FINISH either.
        assertTrue(seen.toString(), !seen.contains(DOWNLOAD_STATUS.FINISH));
    }
}
