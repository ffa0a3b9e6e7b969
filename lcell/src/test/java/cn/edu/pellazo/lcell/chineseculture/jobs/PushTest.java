/*
 * Checks the push receiver MainActivity2 registers. push builds the broadcast the push client
 * sends, carrying a JSON extra with a course and an outline. A received notification must open
 * nothing. An opened one is handed straight to every matching registered receiver with the
 * activity as context, and must start the audio player for course c2. An opened notification with
 * no extras, or with plain text, must start nothing.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayAudioActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** A push notification reaches JpushCustomReceiver; opening it opens its course's audio player. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        // Calls TestServer.get() before any test so the player's later request has a server to
        // reach.
        TestServer.get();
    }

    /** What the push client broadcasts for a notification of the course. */
    private static Intent push(MainActivity2 home, String action) {
        // The category is the app's package name, and the extra names course "c2" and outline
        // "o201".
        return new Intent(action).addCategory(home.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"courseId\":\"c2\",\"outlineId\":\"o201\"}");
    }

    @Test
    public void openingAPushNotificationOpensItsCoursesAudioPlayer() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = controller.get();
        // Empties the started-activity queue, where the start-up permission request sits, so a
        // later null means nothing new was started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request
        }
        // a notification that arrives opens nothing
        home.sendBroadcast(push(home, JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        // Delivers the broadcast by running the main looper; nothing may start from a notification
        // that only arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        // delivered as the system does to a receiver an activity registered: with the activity as context
        // (Robolectric would hand over the activity's base context)
        Intent tap = push(home, JPushInterface.ACTION_NOTIFICATION_OPENED);
        for (ShadowApplication.Wrapper wrapper : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().matchAction(tap.getAction())) {
                // onReceive is called directly with the activity as context, for each receiver
                // whose filter accepts the opened action.
                wrapper.getBroadcastReceiver().onReceive(home, tap);
            }
        }
        Intent opened = Screens.nextStarted(home, CoursePlayAudioActivity.class);
        // The opened player gets the course id from the push extra.
        assertEquals("c2", opened.getStringExtra("courseId"));
        CoursePlayAudioActivity player = Robolectric.buildActivity(CoursePlayAudioActivity.class, opened).setup().get();
        TextView title = player.findViewById(R.id.tv_title);
        // The player's title loads from the server, so it is polled; the audio layout must be
        // visible.
        assertTrue(TestServer.waitFor(() -> "每日一诗".contentEquals(title.getText()), 20_000));
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_audio).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void openingANotificationWithoutACourseOpensNothing() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = controller.get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request
        }
        // a notification with no extras, and one whose extra is plain text
        Intent bare = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(home.getPackageName());
        // Copies the bare intent and adds an extra that is plain text, not JSON.
        Intent text = new Intent(bare).putExtra(JPushInterface.EXTRA_EXTRA, "每日一诗更新了");
        for (ShadowApplication.Wrapper wrapper : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().matchAction(bare.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(home, bare);
                // Both intents go to the same matching receivers, one after the other.
                wrapper.getBroadcastReceiver().onReceive(home, text);
            }
        }
        // Neither intent started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
