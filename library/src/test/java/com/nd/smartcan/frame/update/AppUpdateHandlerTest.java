/*
 * Starts the HTTP stub server once for the class and points the network layer's server setting at
 * it through a system property, so AppUpdateHandler reads its version record from the stub's
 * app/version route. The one test walks the handler's outcomes: installed code 18 is offered
 * version 1.9.0 with a download link on the stub, code 19 is told there is no new version, and an
 * unknown package ends in a network error.
 */
package com.nd.smartcan.frame.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check reads the stand-in server's version reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHandlerTest {

    private static final String GX = "cn.edu.pellazo.gx.chineseculture";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared here so later test classes do not inherit the stub's address.
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void checkUpdateComparesTheServedVersionCode() {
        AppUpdateHandler handler = AppUpdateHandler.getInstance();
        handler.setExpireTime(0);

        assertTrue(handler.checkUpdate(GX, 18));
        assertEquals("1.9.0", handler.getVersionInfo().version_name);
        assertTrue(handler.getDownloadUrl(), handler.getDownloadUrl().startsWith(server.baseUrl()));

        assertFalse(handler.checkUpdate(GX, 19));
        assertEquals(AppUpdateHandler.AppUpdateListener.NO_NEW_VERSION, handler.getCode());

        handler.setType(AppUpdateHandler.STAGE_TYPE.STAGE_RELEASE, AppUpdateHandler.ENV_CLIENT.ENV_RELEASE);
        assertEquals(AppUpdateHandler.UPDATE_STATE.NEED_UNFORCE_UPDATE, handler.checkVersionStatus(GX, 1));

        // No version record matches this id, so the stub's version route answers 404, and the
        // handler reports that status as its code.
        assertEquals(AppUpdateHandler.UPDATE_STATE.NET_ERROR, handler.checkVersionStatus("no.such.app", 1));
        assertEquals("404", handler.getCode());
    }
}
