/*
 * Runs the login flow end to end under Robolectric against TestServer. startHome builds the home
 * screen and waits until UserPrefs holds a token, and logIn taps the avatar, builds the
 * LoginActivity that tap started and submits the form. Each test then checks the stored login
 * flag, the account and the tokens in UserPrefs, and what a fresh start, the settings logout or an
 * expired token does to them. SPUtil and UserPrefs outlive every activity, so the @After logout is
 * what keeps one test's login out of the next.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, stay logged in on the next start, fall back to the guest token on a 401, log out; a
 * wrong password's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context, which is where SPUtil reads and writes, so the test sees the values
     * the activities stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calls TestServer.get() once before any test builds an activity, the same call the other job
     * tests make before logging in.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void logOut() {
        // MeSteps.logout returns at once when nobody is logged in, so this also works after the
        // wrong-password test.
        MeSteps.logout();
    }

    /** Opens the login screen from the home screen's avatar and signs in with the password given. */
    private LoginActivity logIn(MainActivity2 home, String password) {
        home.findViewById(R.id.iv_head_img).performClick();
        // In Robolectric the avatar tap only records the started intent. nextStarted takes that
        // intent so LoginActivity is built with exactly what the home screen sent.
        Intent intent = Screens.nextStarted(home, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("student");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The tap only sends the request and the method returns without waiting, so callers poll
        // isFinishing or the latest toast.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static MainActivity2 startHome() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waits up to 20 seconds for the home screen's start-up to put a token in UserPrefs, so
        // the login that follows has one. The result of waitFor is not checked here.
        TestServer.waitFor(() -> UserPrefs.getInstance().getToken() != null, 20_000);
        return home;
    }

    @Test
    public void logInStayLoggedInOnTheNextStartAndLogOut() throws Exception {
        LoginActivity login = logIn(startHome(), "student123");
        // A finishing LoginActivity is the sign that the login succeeded.
        assertTrue(TestServer.waitFor(login::isFinishing, 20_000));
        assertTrue((boolean) SPUtil.get(context, "isLogin", false));
        assertEquals("student", UserPrefs.getInstance().getAccount().getUsername());
        // Keeps this login's access token so it can be compared with the one the next start
        // obtains.
        String loginToken = UserPrefs.getInstance().getAccessToken().getAccessToken();

        // the next start signs in again with the stored account and loads the user
        SPUtil.put(context, "user", "");
        // The stored user was just set to "" so the wait below can see when this fresh home screen
        // has loaded the user again.
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertTrue(TestServer.waitFor(() -> !((String) SPUtil.get(context, "user", "")).isEmpty(), 20_000));
        // A different access token shows the restart signed in anew with the stored account
        // instead of reusing the old token.
        assertNotEquals(loginToken, UserPrefs.getInstance().getAccessToken().getAccessToken());
        assertEquals("10001", new Gson().fromJson((String) SPUtil.get(context, "user", ""), User.class).getId());
        // The push alias sits in a static field of JPushInterface, read by reflection with a null
        // instance. It must equal the loaded user's id "10001".
        java.lang.reflect.Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("10001", alias.get(null));

        // 我的 → 设置 → 退出登录
        home.findViewById(R.id.iv_head_img).performClick();
        Intent meIntent = Screens.nextStarted(home, MeActivity.class);
        MeActivity me = Robolectric.buildActivity(MeActivity.class, meIntent).setup().get();
        ListView menu = me.findViewById(R.id.lv_person_item);
        // Row index 6 of the me screen's menu is the one that starts SettingActivity, as the next
        // step requires.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        Intent settingIntent = Screens.nextStarted(me, SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        // Runs the work the logout posted to the main looper, including what closes the me screen,
        // before the checks read the state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(UserPrefs.getInstance().getAccount());
        assertFalse((boolean) SPUtil.get(context, "isLogin", false));
        assertTrue("the me screen closes on logout.action", me.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheMessage() {
        LoginActivity login = logIn(startHome(), "wrong-password");
        // The message comes from the app's resources, so the comparison follows whatever the
        // string is.
        String message = login.getString(R.string.toast_login_error);
        // The failed response arrives asynchronously, so the latest toast is polled for up to 20
        // seconds.
        assertTrue(TestServer.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertFalse(login.isFinishing());
        assertFalse((boolean) SPUtil.get(context, "isLogin", false));
    }

    @Test
    public void anExpiredTokenFallsBackToTheGuestTokenAndRetries() {
        LoginActivity login = logIn(startHome(), "student123");
        assertTrue(TestServer.waitFor(login::isFinishing, 20_000));
        // Makes the server reject the tokens now held, so the next authorised request gets a 401.
        TestServer.get().expireTokens();

        CourseDetailActivity.start(login, null, "c1", null);
        Intent intent = Screens.nextStarted(login, CourseDetailActivity.class);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // The title appears only if the course request succeeded after the 401. The checks after
        // it show the login was dropped and a client token remains for that retry.
        assertTrue(TestServer.waitFor(() -> "论语选读".contentEquals(title.getText()), 20_000));
        assertFalse((boolean) SPUtil.get(context, "isLogin", false));
        assertNull(UserPrefs.getInstance().getAccount());
        assertNotNull(UserPrefs.getInstance().getClientToken());
    }
}
