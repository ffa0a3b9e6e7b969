/*
 * Posts one command that returns a value through RequestCommand.post, and one that throws through
 * CommandHandler.postCommand. It checks that their callbacks fire in order on the main looper. The
 * main looper advances only when idled, so waitForEvents keeps idling it until the expected number
 * of events arrives or 5 seconds pass.
 */
package com.nd.smartcan.frame.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Commands posted through CommandHandler run in the background and report back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private CommandCallback<String> callback() {
        return new CommandCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Fails if the result is delivered off the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                events.add("success:" + result);
            }

            @Override
            public void onFail(Exception e) {
                events.add("fail:" + e.getMessage());
            }
        };
    }

    /**
     * Returns quietly on timeout; the caller's assertions then report the missing events.
     */
    private void waitForEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void resultsAndFailuresReachTheCallback() throws Exception {
        new RequestCommand<String>() {
            @Override
            public String execute() {
                return "课程";
            }
        }.post(callback());
        // Waiting after each post keeps the two events in a fixed order.
        waitForEvents(1);

        CommandHandler.postCommand(new RequestCommand<String>() {
            @Override
            public String execute() throws Exception {
                // The exception's message reaches onFail, giving "fail:offline".
                throw new IllegalStateException("offline");
            }
        }, callback());
        waitForEvents(2);

        assertEquals(2, events.size());
        assertEquals("success:课程", events.get(0));
        assertEquals("fail:offline", events.get(1));
    }
}
