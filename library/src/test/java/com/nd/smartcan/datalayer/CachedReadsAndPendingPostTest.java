/*
 * Covers the data layer's cache and its pending POST queue. After sign-in, OrgNodeCacheDao reads
 * one node and a page of children from the server. The server is then stopped and the connectivity
 * shadows are set offline, and the same reads must come from the cache. A POST made through
 * postWithPendingQueue while offline returns false; once the server restarts on its old port and
 * connectivity is announced, the queued request must reach it. A second test creates a table from
 * a JSON description whose primary key row comes first.
 */
package com.nd.smartcan.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.accountclient.MainProcess;
import com.nd.smartcan.accountclient.SignIn;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Reads through the data layer's cache (the account client's org node DAO), and a POST queued while the device is
 * offline that goes out once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedReadsAndPendingPostTest {

    /** What the app posts to ask for an SMS code. */
    public static class PhoneCodeRequest {
        public String phone;
    }

    /** A caller's DAO for that resource, posting through the pending queue. */
    public static class PhoneCodeDao extends RestDao<PhoneCodeRequest> {
        @Override
        protected String getResourceUri() {
            return "http://api.example/api/users/verify_phone";
        }
    }

    private StubServer server;
    private MainProcess mainProcess;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        // the data layer writes its list cache in an AsyncTask: run those in place, so a read that follows finds it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Created after the AsyncTask executor is replaced, so the main process's work follows the
        // same in-place rule.
        mainProcess = MainProcess.of(app.getPackageName());
    }

    @After
    public void tearDown() {
        UCManager.releaseInstance();
        mainProcess.stop();
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    /**
     * Makes every network the ConnectivityManager knows, and WIFI in any case, report one state.
     * It sets the active network to that state, or to null when offline. It then sends
     * CONNECTIVITY_ACTION and idles the main looper, so receivers have run before it returns.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Every known type gets the new info, so no other type stays connected while WIFI is off.
        for (NetworkInfo each : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(each.getType(), info);
        }
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getAndListComeFromTheServerThenTheCacheAndAnOfflinePostIsSentLater() throws Exception {
        SignIn.login("student", "student123");

        // Node 2002 under 1001 is read from the server first; the same name is expected later,
        // offline.
        assertEquals("高一年级", new OrgNodeCacheDao().get(1001, 2002).getNodeName());
        // Page size 10 from offset 0 under node 2001: two children come back, the second with id
        // 2003.
        List<OrgNode> children = new OrgNodeCacheDao().list(1001, 2001, 10, 0);
        assertEquals(2, children.size());
        assertEquals(2003L, children.get(1).getNodeId());

        // The port is kept so the server can restart at the same address the queued request was
        // built for.
        int port = server.port();
        server.stop();
        setNetwork(false);
        // With the server down and no network, these values can only come from what the first
        // reads stored.
        assertEquals("高一年级", new OrgNodeCacheDao().get(1001, 2002).getNodeName());
        assertEquals(2, new OrgNodeCacheDao().list(1001, 2001, 10, 0).size());

        PhoneCodeRequest request = new PhoneCodeRequest();
        request.phone = "13800138009";
        // Returns false because nothing could be sent while offline.
        assertFalse(new PhoneCodeDao().postWithPendingQueue(request, null, "code-13800138009"));

        server = StubServer.start(port);
        // Nothing has arrived right after the restart, so a later send is caused by the
        // connectivity change, not by the restart itself.
        assertNull(server.sentCode("13800138009"));
        // the queue's worker waits for a connectivity change; one that comes before it waits is missed, as on a device
        for (int i = 0; i < 600 && server.sentCode("13800138009") == null; i++) {
            setNetwork(true);
            Thread.sleep(50);
        }
        assertNotNull(server.sentCode("13800138009"));
    }

    @Test
    public void aTableDescribedWithItsKeyRowFirstIsCreated() {
        // the caller describes its table as DbDict's javadoc shows, the "primary key" row first
        DbConfManager.shareInstance().updateTable("[{\"table_name\":\"package_info\",\"version\":1,\"columns\":["
                + "[\"primary key\",\"id\",\"\"],[\"id\",\"integer\",\"\"],[\"packageName\",\"varchar\",\"\"]]}]");
        // The table exists even though the primary key row is listed before the id column it
        // names.
        assertTrue(DbManager.instance().existTable("package_info"));
    }
}
