/*
 * Turns the callback-based UCManager login into a blocking call. It pumps the main looper until
 * one of the callbacks has stored a result.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.smartcan.accountclient.core.AccountException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * UCManager.login with a callback, the main looper run until the callback has been called.
 */
public final class SignIn {

    private SignIn() {
    }

    /** The CurrentUser on success, the AccountException on failure. */
    public static Object login(String name, String password) throws InterruptedException {
        // Written by a callback and read by the polling loop, which may be on different threads.
        final AtomicReference<Object> result = new AtomicReference<Object>();
        UCManager.getInstance().login(name, password, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser currentUser) {
                result.set(currentUser);
            }

            @Override
            public void onCanceled() {
                // Stored as a non-null marker so a cancel also ends the wait.
                result.set("canceled");
            }

            @Override
            public void onFailed(AccountException e) {
                result.set(e);
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds. Idling the main looper each round runs
        // callbacks posted to the main thread.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when no callback arrived in time.
        assertNotNull("no login callback", result.get());
        return result.get();
    }
}
