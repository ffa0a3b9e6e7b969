/*
 * Runs UC account sign-in end to end under Robolectric against a local StubServer, whose base URL
 * reaches the network layer through a system property. setUp starts the server, sets that
 * property, registers the application with AppDelegate and creates MainProcess; tearDown undoes
 * these steps in reverse order. The first test checks that the current user and its MAC token
 * match in UCManager and in CurrentUserDaoLocalImpl through login, refresh and logout. The second
 * test drives the same sign-in through LoginActivity's own views.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.slp.tp.sdk.LoginActivity;
import com.nd.slp.tp.sdk.R;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoLocalImpl;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * UC password login against the stand-in sign-in server: the token is kept, later calls are signed with it,
 * an expired token is refreshed, logout clears it, a wrong password fails. The SLP login screen signs in the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class UCManagerLoginTest {

    private StubServer server;
    private MainProcess mainProcess;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so baseUrl() is only meaningful after start
        // returns.
        server = StubServer.start(0);
        // The address is set before AppDelegate and MainProcess are created, so nothing below is
        // built before the server's URL is known.
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        mainProcess = MainProcess.of(app.getPackageName());
    }

    @After
    public void tearDown() {
        // The UCManager singleton is released before the process and server stop, so no instance
        // outlives this test into the next one.
        UCManager.releaseInstance();
        mainProcess.stop();
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void passwordLoginKeepsSignsRefreshesAndLogsOut() throws Exception {
        // SignIn.login hands the failure back as a returned AccountException instead of throwing
        // it, so the result is type-checked rather than caught.
        Object wrong = SignIn.login("student", "not-the-password");
        assertTrue(wrong instanceof AccountException);
        assertEquals("UC/PASSWORD_NOT_CORRECT", ((AccountException) wrong).getExtraErrorInfo().getCode());
        // A failed login must leave no current user behind.
        assertNull(UCManager.getInstance().getCurrentUser());

        CurrentUser user = (CurrentUser) SignIn.login("student", "student123");
        assertEquals(10001L, user.getUser().getUid());
        String token = user.getMacToken().getAccessToken();
        assertNotNull(token);
        // The token kept in memory must equal the one persisted by the local DAO.
        assertEquals(token, new CurrentUserDaoLocalImpl().get().getMacToken().getAccessToken());

        // a signed call: the server answers only with a valid MAC Authorization header
        assertEquals("13800138000", UCManager.getInstance().getCurrentUser().getMobile());

        // Once tokens expire, the same signed call still has to succeed, which requires the client
        // to refresh; the new token must differ from the old one and also be persisted.
        server.expireTokens();
        assertEquals("13800138000", UCManager.getInstance().getCurrentUser().getMobile());
        String refreshed = UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken();
        assertNotEquals(token, refreshed);
        assertEquals(refreshed, new CurrentUserDaoLocalImpl().get().getMacToken().getAccessToken());

        UCManager.getInstance().logout(app);
        assertNull(UCManager.getInstance().getCurrentUser());
        // Logout clears the user from memory and from local storage.
        assertNull(new CurrentUserDaoLocalImpl().get());
    }

    @Test
    public void theSlpLoginScreenOpensFromLaunchSignsInAndOpensTheNextScreen() throws Exception {
        // A bare Activity serves both as the launching screen and as the class LoginActivity
        // should open after sign-in.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.launch(home, Activity.class);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // A non-null resolution proves the intent's target is registered with the package manager.
        assertNotNull("declared in the library's manifest", app.getPackageManager().resolveActivity(opened, 0));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        // a login-result broadcast from another installed app, which holds no permission, is not taken for a sign-in
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // After the broadcast from the other package, idling the main looper lets any receiver run
        // before the test checks that the login screen is still open.
        app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent("com.lejent.prometheus.dts.logintask.BROADCAST").putExtra("result", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.slp_login_name_text)).setText("student");
        ((EditText) login.findViewById(R.id.slp_login_password_text)).setText("student123");
        login.findViewById(R.id.slp_login_button).performClick();
        // This polls up to 500 times at 10 ms, about five seconds, idling the main looper each
        // round so results posted back to it can run, and stops once the screen is finishing.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10001L, UCManager.getInstance().getCurrentUser().getUser().getUid());
        // The screen opened after sign-in is the class passed to launch.
        assertEquals(Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Logging out here clears the persisted user so it does not remain in local storage after
        // the test.
        UCManager.getInstance().logout(app);
    }
}
