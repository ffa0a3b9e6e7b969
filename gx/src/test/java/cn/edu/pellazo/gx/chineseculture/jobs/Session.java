/*
 * Drives the login and logout through the app's own screens for the jobs that need a signed-in
 * user. It also calls the test server directly with the stored access token. logIn types the
 * credentials and taps the login button. It then waits until the screen is finishing and a user is
 * stored. api() builds a raw HTTP request with that token. breakpoint() reads a chapter item's
 * learning breakpoint through the app's own Retrofit client. Every server call assumes logIn has
 * already stored a token.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Logs in through the app's own LoginActivity and out as the user does, for the jobs that need a
 * signed-in user; reads the server back with the signed-in user's token.
 */
final class Session {

    /**
     * Only static helpers; never instantiated.
     */
    private Session() {
    }

    /** Types the account into LoginActivity and waits until it closes (token, isLogin, user saved). */
    static LoginActivity logIn(Intent intent, String username, String password) {
        // The test server is obtained before the login screen is built, so the screen's requests
        // have a server to reach.
        TestServer.get();
        // Built with the given intent, so callers can test how the login screen reacts to
        // particular extras.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The tap runs the click's posted work, but the login reply is asynchronous, which is why
        // a poll follows.
        Screens.tap(login.findViewById(R.id.btn_login));
        // Both conditions are required: the screen finishing and a user stored. The failure
        // message carries the latest toast so that a refused login shows its reason.
        assertTrue("logged in as " + username + " (" + ShadowToast.getTextOfLatestToast() + ")",
                TestServer.waitFor(() -> login.isFinishing() && Utils.getUser(login) != null, 20_000));
        // The activity is returned but its controller is not kept, so nothing destroys it later.
        return login;
    }

    static void logIn(String username, String password) {
        // A plain explicit intent with no extras.
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), username, password);
    }

    /** Drops the user token and the login flag (state the process keeps between tests). */
    static void logOut() {
        // Clears the stored token directly, without a screen, for tests that end without the
        // settings screen.
        UserPrefs.getInstance().logout();
        // The login flag lives in shared preferences, which persist between tests, so it is
        // cleared as well.
        SPUtil.put(RuntimeEnvironment.getApplication(), "isLogin", false);
    }

    /** Logs out from SettingActivity, as the user does. */
    static void logOutFromSettings() {
        // A fresh settings screen is built just to tap its logout item.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        Screens.tap(setting.get().findViewById(R.id.tv_logout));
        // Destroyed right after the tap, so the screen does not outlive the helper.
        setting.pause().stop().destroy();
    }

    /** GET (or another method) on the server's api/ with the signed-in user's token; the reply body. */
    static String api(String method, String path) {
        return api(method, path, null);
    }

    /** As api(method, path), sending json (when not null) as the request body. */
    static String api(String method, String path, String json) {
        // Read at call time, so the call uses the token of whoever is signed in now.
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        try {
            // Paths are relative to the server's api/ root, for example "courses/c1/join".
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());
            // Only POST writes a body. For a null json it still writes an empty one, so the
            // request carries a zero-length body.
            if (method.equals("POST")) {
                c.setDoOutput(true);
                if (json != null) {
                    // The JSON content type is set only when there is JSON to send.
                    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above are read from the error stream, so a failed request returns
            // its error body instead of throwing.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The error stream can be null when the reply has no body, in which case an empty
            // string is returned.
            if (in != null) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked, so callers and test methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The learning breakpoint (s) the server holds for the signed-in user's item of a course's chapters; -1 if none. */
    static int breakpoint(String courseId, String itemId) {
        // toBlocking().first() waits for the first chapter list the Observable emits; the request
        // goes through the app's own client and token.
        for (Chapter chapter : RetrofitClient.createApi(CourseDetailServer.class).getCourseChapter(courseId).toBlocking().first()) {
            if (chapter.getContents() != null) {
                for (Chapter.ContentsBean content : chapter.getContents()) {
                    if (content.getId().equals(itemId)) {
                        // A null breakpoint is reported as -1, the same as an item that is not
                        // found.
                        return content.getBreakpoint() == null ? -1 : content.getBreakpoint();
                    }
                }
            }
        }
        return -1;
    }
}
