/*
 * Checks an avatar round trip. The local StubServer is started and its base URL is set as the
 * network server setting, then an app delegate and a main process are brought up. A signed-in user
 * stores 70000 random bytes through UserAvatarDao, and the same bytes are read back from the
 * address UCManager gives for that uid. Set-up and tear-down run for each test.
 */
package com.nd.smartcan.accountclient.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.accountclient.MainProcess;
import com.nd.smartcan.accountclient.SignIn;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.AppDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The avatar: set through UserAvatarDao, whose ContentDataProcessor uploads it in 32 KB chunks to the content
 * service, then served at the address getAvatarWithUid gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAvatarDaoTest {

    private StubServer server;
    private MainProcess mainProcess;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        mainProcess = MainProcess.of(app.getPackageName());
    }

    @After
    public void tearDown() {
        // Tear-down runs in the reverse order of set-up: the account singleton and the main
        // process go first, while the server they talk to is still up.
        UCManager.releaseInstance();
        mainProcess.stop();
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void anAvatarUploadedInChunksIsServedWhole() throws Exception {
        // Signs in before any account call; uid 10001 is then passed to each call explicitly.
        SignIn.login("student", "student123");
        // 70000 bytes is more than two 32 KB chunks of 32768 bytes, so the upload takes three
        // pieces: 32768 + 32768 + 4464. The fixed seed of 7 makes the content the same on every
        // run.
        byte[] avatar = new byte[70000];
        new Random(7).nextBytes(avatar);

        String reply = new UserAvatarDao().setAvatar(10001L, avatar, null);
        // The reply is checked as text for the total size, which shows the server saw all 70000
        // bytes; the reply itself is the failure message.
        assertTrue(reply, reply.contains("\"size\":70000"));

        String address = UCManager.getInstance().getAvatarWithUid(10001L, null, 0);
        // The address is built from the uid alone, and its path must end where the server serves
        // the stored avatar.
        assertTrue(address, address.endsWith("/static/cscommon/avatar/10001/10001.jpg"));
        // the code's own host, fetched from the stand-in the server setting names
        InputStream in = new URL(server.baseUrl() + new URL(address).getFile()).openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream. With an 8192-byte buffer it never returns 0,
        // so the loop ends only at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            served.write(buf, 0, n);
        }
        in.close();
        // Byte-for-byte equality shows the chunks were joined in order, with no gap or overlap.
        assertArrayEquals(avatar, served.toByteArray());
    }
}
