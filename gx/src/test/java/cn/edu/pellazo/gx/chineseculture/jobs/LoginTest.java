/*
 * Drives the login flow through real activities under Robolectric against the shared stub server.
 * It checks four results of logging in: the preferences isLogin and user, the access token in
 * UserPrefs, the home portrait and the push alias. Screens update only after server replies, so
 * most checks poll with TestServer.waitFor, given a condition and a limit in milliseconds. Each
 * test ends with Session.logOut in @After, so every test starts logged out.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.jpush.android.api.JPushInterface;
import cn.edu.pellazo.stubserver.StubServer;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Log in from the home screen, stay logged in on the next start, fall back to a guest token on
 * 401, log out from the settings; a wrong password's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The stub server shared by the tests; the expiry test calls expireTokens on it to make the
     * student's token fail.
     */
    private final StubServer server = TestServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this after every test, even one whose assertion failed, so a half-finished login
     * never carries into the next test.
     */
    @After
    public void logOut() {
        Session.logOut();
    }

    @Test
    public void logInStayLoggedInAndLogOut() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up requests are sent before the portrait is looked up.
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        ImageView head = main.get().findViewById(R.id.iv_head_img);
        Screens.tap(head);
        // Robolectric only records started activities, so the login intent is read from the home
        // screen's shadow and handed to Session.logIn.
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Session.logIn(toLogin, "student", "student123");
        assertTrue((boolean) SPUtil.get(app, "isLogin", false));
        // The saved user is a JSON string, so matching the text "id":"10001" checks which account
        // was stored without parsing it.
        assertTrue(((String) SPUtil.get(app, "user", "")).contains("\"id\":\"10001\""));
        // the home screen hears of the login: it loads me, shows the portrait, sets the push alias
        assertTrue("alias", TestServer.waitFor(() -> "10001".equals(alias()), 10_000));
        assertTrue("portrait", TestServer.waitFor(() -> !isPlaceholder(head), 10_000));
        // Ending the first home screen lets the setup below act as a fresh start of the app.
        main.pause().stop().destroy();

        // the next start asks for a user token again with the saved account
        String firstToken = UserPrefs.getInstance().getAccessToken().getAccessToken();
        // the token replies are not written to the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(firstToken)));
        // Clearing the alias and the saved user, while isLogin and the account stay, means the
        // alias and user seen next can only come from the new start's own requests.
        setAlias(null);
        SPUtil.put(app, "user", "");
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        ImageView head2 = main.get().findViewById(R.id.iv_head_img);
        assertTrue("alias again", TestServer.waitFor(() -> "10001".equals(alias()), 10_000));
        assertTrue("portrait again", TestServer.waitFor(() -> !isPlaceholder(head2), 10_000));
        // A different token shows the restart asked for a new one instead of reusing the stored
        // one.
        assertNotEquals(firstToken, UserPrefs.getInstance().getAccessToken().getAccessToken());
        assertTrue(((String) SPUtil.get(app, "user", "")).contains("\"id\":\"10001\""));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.tap(settings.findViewById(R.id.tv_logout));
        // The condition never holds, so this call serves only for its 300 ms limit, leaving the
        // logout time to finish before the checks.
        TestServer.waitFor(() -> false, 300);
        assertFalse((boolean) SPUtil.get(app, "isLogin", false));
        assertNull(UserPrefs.getInstance().getAccessToken());
        // head2 belongs to the home screen still alive under the settings screen, so the logout
        // reaches it without a restart.
        assertTrue("home portrait reset", isPlaceholder(head2));
        main.pause().stop().destroy();
    }

    @Test
    public void anExpiredUserTokenFallsBackToAGuestTokenAndRetries() {
        Session.logIn("student", "student123");
        // From here the server rejects the student's token, so the course list request below meets
        // the 401 case.
        server.expireTokens();
        Intent intent = new Intent(app, CourseActivity.class).putExtra(CourseActivity.EXTRA_TYPE_ID, "wenhua-sf");
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        RecyclerView list = courses.findViewById(R.id.rv_course);
        // One row means the retried request's reply reached the list's adapter.
        assertTrue("retried as a guest", TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000));
        assertFalse((boolean) SPUtil.get(app, "isLogin", false));
        assertNull(UserPrefs.getInstance().getAccessToken());

        // a screen that finds the login gone sends the user back with the account filled in
        LoginActivity.reStart(app);
        // reStart is given the application context, so its intent is read from the application's
        // shadow rather than an activity's.
        Intent relogin = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        // The username is filled from the saved account even though the login itself was cleared.
        assertEquals("student", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsItsMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("student");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        Screens.tap(login.findViewById(R.id.btn_login));
        String message = login.getString(R.string.login_error_password);
        assertTrue(TestServer.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // Not finishing shows that a failed login keeps the user on the form.
        assertFalse(login.isFinishing());
        assertFalse((boolean) SPUtil.get(app, "isLogin", false));
    }

    /**
     * Returns false for a view with no drawable, and true only for a drawable made from the home
     * placeholder resource.
     */
    private static boolean isPlaceholder(ImageView head) {
        return head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() == R.mipmap.ic_portrait_home;
    }

    /**
     * Reads the static alias field of JPushInterface by reflection. A missing or unreadable field
     * becomes an AssertionError, so a waiting condition fails instead of quietly returning.
     */
    private static String alias() {
        try {
            Field f = JPushInterface.class.getDeclaredField("alias");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the same static field. Passing null clears it, so a later wait can only match an
     * alias set afterwards.
     */
    private static void setAlias(String alias) throws Exception {
        Field f = JPushInterface.class.getDeclaredField("alias");
        f.setAccessible(true);
        f.set(null, alias);
    }
}
