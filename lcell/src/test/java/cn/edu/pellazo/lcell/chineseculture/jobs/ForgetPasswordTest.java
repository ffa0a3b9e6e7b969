/*
 * Drives the password reset from the login screen against the shared test server. openFromLogin
 * taps the forgot-password link and builds the activity that tap started, and type fills an
 * EditText by id. The first test requests a code, reads the code the server recorded for the
 * phone, sets a new password and proves it by logging in. Its finally block logs out and resets
 * the password back through the login API, so other tests keep their seeded credentials. The
 * second test uses an unregistered number and expects only a message, with the screen left open.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.LoginService;
import cn.edu.pellazo.lcell.chineseculture.ui.login.ForgetPasswordActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password from the login screen: check the user, verify the phone, reset; the new
 * password logs in. An unknown phone's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The seeded phone; the login that follows shows it belongs to the account student.
     */
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static ForgetPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        // The login screen only records the intent it started, so that intent is built into its
        // own activity here.
        Intent intent = Screens.nextStarted(login, ForgetPasswordActivity.class);
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void resetThePasswordByPhoneAndLogInWithTheNewOne() throws Exception {
        ForgetPasswordActivity forget = openFromLogin();
        type(forget, R.id.et_number, PHONE);
        forget.findViewById(R.id.tv_verification).performClick();
        // the code is sent and the button counts down
        assertTrue(TestServer.waitFor(() -> !forget.findViewById(R.id.tv_verification).isEnabled(), 20_000));
        // sentCode is read only after the wait, so the server has already handled the code request
        // for this phone.
        type(forget, R.id.et_verification, TestServer.get().sentCode(PHONE));
        type(forget, R.id.et_password, "newpass123");
        type(forget, R.id.et_password_confirm, "newpass123");
        forget.findViewById(R.id.btn_submit).performClick();
        // The screen finishing is taken as the sign that the reset went through, before the toast
        // is checked.
        assertTrue(TestServer.waitFor(forget::isFinishing, 20_000));
        assertEquals(forget.getString(R.string.forget_update_success), ShadowToast.getTextOfLatestToast());

        // The finally block puts the seeded password back even when the new login fails, since
        // other tests log in with student123.
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.et_username, "student");
            type(login, R.id.et_password, "newpass123");
            login.findViewById(R.id.btn_login).performClick();
            assertTrue(TestServer.waitFor(login::isFinishing, 20_000));
            // isLogin in shared preferences has a default of false, so a flag that was never
            // written fails the assert.
            assertTrue((boolean) SPUtil.get(login, "isLogin", false));
        } finally {
            MeSteps.logout();
            // put the seed password back
            LoginService api = ServiceGenerator.createService(LoginService.class, RuntimeEnvironment.getApplication());
            // A fresh code is requested first, then used for the reset; an empty reply body,
            // content length 0, is what the assert takes as success.
            api.usersVerifyPhone(PHONE).execute();
            assertEquals(0, api.usersResetPassword(PHONE, TestServer.get().sentCode(PHONE), "student123")
                    .execute().body().contentLength());
        }
    }

    @Test
    public void anUnknownPhoneShowsTheMessage() {
        ForgetPasswordActivity forget = openFromLogin();
        // A number the seed does not register.
        type(forget, R.id.et_number, "13700000000");
        forget.findViewById(R.id.tv_verification).performClick();
        String message = forget.getString(R.string.forget_number_not_register);
        assertTrue(TestServer.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // The button stays enabled, so no countdown started for the unknown number, and the screen
        // stays open.
        assertTrue(forget.findViewById(R.id.tv_verification).isEnabled());
        assertFalse(forget.isFinishing());
    }
}
