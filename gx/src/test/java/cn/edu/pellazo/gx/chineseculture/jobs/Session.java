package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in and out through the app's own login screen, for the jobs that need a signed-in user. */
final class Session {

    private Session() {
    }

    /** Types the account into LoginActivity and waits until it closes (token, isLogin, user saved). */
    static LoginActivity logIn(Intent intent, String username, String password) {
        TestServer.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("logged in", TestServer.waitFor(login::isFinishing, 10_000));
        return login;
    }

    static void logIn(String username, String password) {
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), username, password);
    }

    /** Drops the user token and the login flag (state the process keeps between tests). */
    static void logOut() {
        UserPrefs.getInstance().logout();
        SPUtil.put(RuntimeEnvironment.getApplication(), "isLogin", false);
    }
}
