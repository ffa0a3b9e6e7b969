/*
 * Covers the forgotten-password screen against the stub server, which keeps the SMS codes it sends
 * so the test can read them back. The main test resets the student's password, logs in with the
 * new one, and in finally resets it back to student123. Other tests can then still log in as the
 * student. A second test types an unknown number and expects the not-registered toast.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.ui.login.ForgetPasswordActivity;
import cn.edu.pellazo.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The phone tied to the student account on the stub server. reset uses it both to request the
     * code and to fetch it back.
     */
    private static final String PHONE = "13800138000"; // student's

    /**
     * The shared stub server; reset asks it for the code it sent.
     */
    private final StubServer server = TestServer.get();

    @After
    public void logOut() {
        Session.logOut();
    }

    @Test
    public void resetWithTheSmsCodeAndLogInWithTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.tap(login.findViewById(R.id.tv_forget_password));
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Only the class of the started intent is checked here; the intent itself is reused for
        // both resets.
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        try {
            reset(intent, "newpass123");
            Session.logIn("student", "newpass123");
        } finally {
            // Runs even when the first reset or the login fails, so the shared account's password
            // is always put back.
            reset(intent, "student123");
        }
    }

    @Test
    public void anUnknownPhoneIsNotRegistered() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_number)).setText("13700000000");
        // Asking for a code for an unregistered number should end in the not-registered toast
        // rather than a sent code.
        Screens.tap(forget.findViewById(R.id.tv_verification));
        String message = forget.getString(R.string.forget_number_not_register);
        // Toasts appear asynchronously, so the latest toast text is polled until it matches the
        // app's own string resource.
        assertTrue(TestServer.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    /** Asks for a code, types it with the new password and waits for the screen to close. */
    private void reset(Intent intent, String password) {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        ((EditText) forget.findViewById(R.id.et_number)).setText(PHONE);
        Screens.tap(forget.findViewById(R.id.tv_verification));
        // The verification button turning disabled is the signal that the code request went
        // through. Only then is the server asked for the code.
        assertTrue("code sent", TestServer.waitFor(() -> !forget.findViewById(R.id.tv_verification).isEnabled(), 10_000));
        String code = server.sentCode(PHONE);
        assertNotNull(code);
        ((EditText) forget.findViewById(R.id.et_verification)).setText(code);
        ((EditText) forget.findViewById(R.id.et_password)).setText(password);
        ((EditText) forget.findViewById(R.id.et_password_confirm)).setText(password);
        Screens.tap(forget.findViewById(R.id.btn_submit));
        // The screen finishing marks a successful reset; the success toast is checked once it has.
        assertTrue("reset", TestServer.waitFor(forget::isFinishing, 10_000));
        assertEquals(forget.getString(R.string.forget_update_success), ShadowToast.getTextOfLatestToast());
    }
}
