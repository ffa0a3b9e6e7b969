package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Logs in through the app's LoginActivity and out through SettingActivity, as the user does; reads
 * the server back with the signed-in user's token.
 */
final class Session {

    private Session() {
    }

    static void login(String username, String password) {
        TestServer.get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        Screens.tap(activity.findViewById(R.id.btn_login));
        assertTrue("logged in as " + username + " (" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")",
                TestServer.waitFor(() -> activity.isFinishing() && Utils.getUser(activity) != null, 20_000));
        login.pause().stop().destroy();
    }

    static void logout() {
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        Screens.tap(setting.get().findViewById(R.id.tv_logout));
        setting.pause().stop().destroy();
    }

    /** GET (or another method) on the server's api/ with the signed-in user's token; the reply body. */
    static String api(String method, String path) {
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());
            if (method.equals("POST")) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(new byte[0]);
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
