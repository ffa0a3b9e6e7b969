/*
 * Starts a local StubServer, points the network layer at it and sets up the app and main-process
 * identity. Then it checks the virtual organization calls against the server's data. Setup order
 * matters: the server URL property must be set before AppDelegate is created.
 */
package com.nd.android.smartcan.vorg;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.MainProcess;
import com.nd.smartcan.accountclient.SignIn;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.AppDelegate;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The virtual organization: initVORGManager resolves it by name, sign-in goes through it, and the organization,
 * node and user queries run against it on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VORGManagerTest {

    private StubServer server;
    private MainProcess mainProcess;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks any free port. baseUrl() reports the one chosen.
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        // Needed because the account client only works in the app's main process.
        mainProcess = MainProcess.of(app.getPackageName());
    }

    @After
    public void tearDown() {
        // Releases the UCManager singleton so the next test starts without a logged-in user. The
        // helper process, property and server are then undone.
        UCManager.releaseInstance();
        mainProcess.stop();
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void initResolvesTheOrganizationAndItsQueriesRun() throws Exception {
        VORGManager vorg = VORGManager.getInstance();
        vorg.initVORGManager("vorg_fep_aft");
        // Set before login, so sign-in goes through the organization resolved above.
        vorg.setLoginOnVORG(true);
        assertEquals(3001L, vorg.getVOrganizationId());

        CurrentUser user = (CurrentUser) SignIn.login("student", "student123");
        assertEquals(10001L, user.getUser().getUid());

        assertEquals(1001L, vorg.getOrganization(1001).getOrgId());
        // The last two arguments are the paging offset and size.
        List<OrgNode> grades = vorg.getSubOrgNodes(1001, 2001, 0, 10);
        assertEquals(2, grades.size());
        assertEquals("高一年级", grades.get(0).getNodeName());
        List<User> students = vorg.getSubUsers(1001, 2002, 0, 10);
        assertEquals(1, students.size());
        assertEquals("student", students.get(0).getUserName());
    }
}
