package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Steps the personal jobs share: log in on the login screen and out on the settings screen, go on Wi-Fi,
 * tap a view as the user does, and read back what the stand-in server holds for the logged-in user.
 */
final class MeSteps {

    private MeSteps() {
    }

    /** Logs in on the login screen with the name and password, as the user does. */
    static void login(String username, String password) {
        TestServer.get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        click(activity.findViewById(R.id.btn_login));
        assertTrue("logged in as " + username, TestServer.waitFor(activity::isFinishing, 20_000));
        login.pause().stop().destroy();
    }

    /** Logs out with the settings screen's button, if logged in. */
    static void logout() {
        if (!Utils.isLogin(RuntimeEnvironment.getApplication())) {
            return;
        }
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get().findViewById(R.id.tv_logout));
        settings.pause().stop().destroy();
    }

    /** Puts the device on a connected Wi-Fi network. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Connected over mobile data only. */
    static void onMobile() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Neither Wi-Fi nor mobile data connected. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // this clears the network infos: set first
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps a view, then lets the main looper run (ButterKnife drops a tap that comes before it has). */
    static void click(View view) {
        assertTrue("tapped " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GET api/path on the stand-in server with the logged-in user's token. */
    static JsonElement serverGet(String path) {
        return serverCall("GET", path, null);
    }

    /** A call to api/path on the stand-in server with the logged-in user's token (JSON body or none). */
    static JsonElement serverCall(String method, String path, String json) {
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/" + path).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
            if (json != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = http.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.isEmpty() ? null : JsonParser.parseString(text);
            }
        } catch (IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    /** The user's learning of an item of the course as the server tells it (0..1). */
    static double serverProgress(String courseId, String wkId) {
        for (Chapter chapter : RetrofitClient.createApi(CourseDetailServer.class).getCourseChapter(courseId).toBlocking().first()) {
            if (chapter.getContents() != null) {
                for (Chapter.ContentsBean content : chapter.getContents()) {
                    if (wkId.equals(content.getContentId())) {
                        return content.getProgress();
                    }
                }
            }
        }
        throw new AssertionError("no " + wkId);
    }
}
