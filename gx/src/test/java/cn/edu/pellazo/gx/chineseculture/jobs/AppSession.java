package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs a seed user in and out the way the app does (LoginActivity, SettingActivity's logout), and
 * reads what a screen shows.
 */
final class AppSession {

    /** The screens a test opened, destroyed at its end so none stays registered on the shared EventBus. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private AppSession() {
    }

    /** Opens a screen with the intent its caller started it with (null: a plain one) and shows it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Destroys the opened screens, newest first. */
    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPENED.remove(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Logs in on the login screen and waits until it has stored the user and closed. */
    static void logIn(String username, String password) {
        TestServer.get();
        LoginActivity login = open(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_username)).setText(username);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        assertTrue("logged in as " + username, TestServer.waitFor(
                () -> login.isFinishing() && Utils.getUser(RuntimeEnvironment.getApplication()) != null, 15_000));
    }

    /** Closes the test's screens and logs out from the settings screen, so the next test starts as a guest. */
    static void logOut() {
        closeAll();
        SettingActivity setting = open(SettingActivity.class);
        tap(setting.findViewById(R.id.tv_logout));
        closeAll();
    }

    /** Calls the stand-in server as the signed-in user (to read back or put back its state); the status code. */
    static int call(String method, String path) throws IOException {
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.get().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    /** Taps a view as a user does: one tap, then the main looper runs (ButterKnife ignores taps until it has). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under view, in layout order, trimmed (HTML leaves line breaks). */
    static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
