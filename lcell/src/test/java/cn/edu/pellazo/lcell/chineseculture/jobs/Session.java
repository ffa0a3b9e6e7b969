package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logs in and out the way the user does: through LoginActivity and the settings screen's logout. */
final class Session {

    private Session() {
    }

    static void logIn(String username, String password) {
        TestServer.get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue("logged in", TestServer.waitFor(activity::isFinishing, 15_000));
        login.pause().stop().destroy();
    }

    static void logOut() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.tv_logout).performClick();
        // ButterKnife takes taps again only once the looper has run after this one
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause().stop().destroy();
    }
}
