/*
 * Drives DownloadHandler end to end. A BeforeSendHandler registered on SecurityDelegate adds an
 * Authorization header, and startNewDownloadTask enqueues one request with Robolectric's shadow
 * DownloadManager. The test then does the download manager's part: it writes the server's bytes to
 * the request's destination and broadcasts ACTION_DOWNLOAD_COMPLETE with the id. The listener
 * passed to getInstance must receive the target file's URI exactly once. A later getInstance with
 * a new listener checks that the next completion reaches only that listener.
 */
package com.nd.smartcan.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A download through DownloadHandler: the request goes to the system DownloadManager (played here by the test,
 * which fetches the request's URI into its destination) and the completion broadcast reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

    private static StubServer server;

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

    @Test
    public void theFinishedDownloadIsReportedWithItsLocalFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<String>();
        BeforeSendHandler auth = new BeforeSendHandler() {
            @Override
            public void handle(IRequestDelegate delegate) {
                // The header value embeds delegate.getHost(), so the assertion below also shows
                // which host the request went to after the server setting rewrote it: 127.0.0.1.
                delegate.setRequestHead("Authorization", "MAC id=\"t\" host=" + delegate.getHost());
            }
        };
        // SecurityDelegate is a shared instance, so the handler is removed in the finally block
        // below. Even if starting the download throws, it then adds no headers to other requests.
        SecurityDelegate.getInstance().addBeforeSendHandler(auth);
        File target = new File(app.getCacheDir(), "update.apk");
        DownloadHandler handler = DownloadHandler.getInstance(app, new DownloadListener() {
            @Override
            public void onDownloadFinished(String localUri) {
                results.add(localUri);
            }

            @Override
            public void onDownloadFailed(int status) {
                results.add("failed " + status);
            }
        });
        try {
            // The title text is passed unchanged, and target.getPath() is the destination the
            // handler gives the request.
            handler.startNewDownloadTask(app, "http://update-release.example/public/video/sample.mp4", "更新", target.getPath());
        } finally {
            SecurityDelegate.getInstance().deleteBeforeSendHandler(auth);
        }

        // the system download manager's part: fetch the request into its destination and report completion
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Exactly one request shows that startNewDownloadTask enqueued once.
        assertEquals(1, shadowDm.getRequestCount());
        // The first entry is the id the manager gave this request. It is used both to look the
        // request up and in the completion broadcast.
        long id = handler.downloadIds.get(0);
        DownloadManager.Request request = shadowDm.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        Uri uri = shadowRequest.getUri();
        // The URI's host is replaced by the server's base URL, while the path stays as given.
        assertEquals(server.baseUrl() + "/public/video/sample.mp4", uri.toString());
        assertTrue(shadowRequest.getRequestHeaders().toString(), shadowRequest.getRequestHeaders().contains(
                Pair.create("Authorization", "MAC id=\"t\" host=127.0.0.1")));
        // The bytes are fetched from the server's /api path and written where the request points.
        // The check below then compares the listener's file with what the server serves.
        byte[] body = IOUtils.toByteArray(new URL(server.baseUrl() + "/api/public/video/sample.mp4"));
        FileUtils.writeByteArrayToFile(new File(shadowRequest.getDestination().getPath()), body);
        // Marked successful before the broadcast, so any status lookup made on receiving it sees a
        // finished download.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcast receivers run on the main looper; idling it delivers the intent before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // The listener receives a file URI of the target path, not the download id.
        assertEquals(Uri.fromFile(target).toString(), results.get(0));
        assertArrayEquals(body, FileUtils.readFileToByteArray(target));

        // a second download, started with another listener once the first is done, is reported to that listener
        final List<String> second = new ArrayList<String>();
        File secondTarget = new File(app.getCacheDir(), "second.apk");
        DownloadHandler again = DownloadHandler.getInstance(app, new DownloadListener() {
            @Override
            public void onDownloadFinished(String localUri) {
                second.add(localUri);
            }

            @Override
            public void onDownloadFailed(int status) {
                second.add("failed " + status);
            }
        });
        again.startNewDownloadTask(app, "http://update-release.example/public/video/sample.mp4", "更新", secondTarget.getPath());
        // No file is written for this download; only its status and broadcast are needed to see
        // which listener is called.
        long secondId = again.downloadIds.get(0);
        shadowOf(shadowDm.getRequest(secondId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, secondId));
        shadowOf(Looper.getMainLooper()).idle();

        // The first list still holds one entry, so the second completion did not reach the first
        // listener.
        assertEquals(1, results.size());
        assertEquals(Arrays.asList(Uri.fromFile(secondTarget).toString()), second);
    }
}
