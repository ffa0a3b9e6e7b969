/*
 * Checks how the app handles an opened push notification. A course notification is delivered only
 * to the receivers whose intent filter matches it, with the home screen as their context. The
 * receiver must then start the course's play screen, which loads the course and shows the audio
 * panel instead of the video player. A second test feeds the receiver notifications with no course
 * id and expects nothing to be started. Screens opened through Screens.open are closed after each
 * test.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.gx.chineseculture.receiver.JpushCustomReceiver;
import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Opening a push notification about a course opens that course's audio screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Robolectric builds a fresh application for each test, so a field initializer gets the
     * current one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // Only screens started with Screens.open are tracked; the play screen opened below is
        // among them.
        Screens.closeAll();
    }

    @Test
    public void openingACoursesNotificationOpensItsAudioScreen() {
        // The test server is obtained before any screen opens, as Session.logIn does too.
        TestServer.get();
        // A plain launch; the home screen registers its receivers during setup, which the loop
        // below looks for.
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        // what the push client broadcasts to the app when the user opens its notification, delivered
        // to the receivers that match it with the context each was registered with (the home screen)
        // as Android does (Robolectric would hand them its base context)
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"courseId\":\"c2\",\"outlineId\":\"o201\"}");
        // Counts the matches; exactly one receiver is expected, so a missing or doubled
        // registration fails the assertion below.
        int delivered = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // IntentFilter.match returns a negative code when action, category or data fail to
            // match; "push" is only the log tag it uses.
            if (registered.getIntentFilter().match(app.getContentResolver(), opened, false, "push") >= 0) {
                // The home screen is passed as the context, so anything the receiver starts is
                // started from that activity.
                registered.getBroadcastReceiver().onReceive(main, opened);
                delivered++;
            }
        }
        assertEquals("the home screen's push receiver", 1, delivered);
        // Reads the next intent on the application's started-activity queue, which is where the
        // receiver's start lands.
        Intent intent = Screens.nextStarted();
        assertEquals(CoursePlayActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the play screen with the receiver's own intent gives it the course and outline
        // ids taken from the notification's extra.
        CoursePlayActivity play = Screens.open(CoursePlayActivity.class, intent);
        TextView title = play.findViewById(R.id.tv_title);
        ListView chapters = play.findViewById(R.id.lv_courselist);
        // The title and chapter rows arrive from the server, so the test polls for up to 15 s.
        // rowsText lays the list out tall enough for every row to be read.
        assertTrue(TestServer.waitFor(() -> "每日一诗".contentEquals(title.getText())
                && Screens.rowsText(chapters).contains("静夜思"), 15_000));
        assertEquals("the audio panel", View.VISIBLE, play.findViewById(R.id.rl_audio).getVisibility());
        // The course is expected to play as audio, so the video player stays gone.
        assertEquals(View.GONE, play.findViewById(R.id.custom_videoplayer_standard).getVisibility());
    }

    /**
     * The receiver is called directly with the application as its context; the bare intent has no
     * extra at all, and its copy carries plain text that is not JSON.
     */
    @Test
    public void openingANotificationWithoutACourseOpensNothing() {
        // notifications opened with no extras, and with an extra that is not JSON
        Intent bare = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        new JpushCustomReceiver().onReceive(app, bare);
        new JpushCustomReceiver().onReceive(app, new Intent(bare).putExtra(JPushInterface.EXTRA_EXTRA, "hello"));
        // Neither call may start a screen. A null next intent means the queue stayed empty.
        assertNull(Screens.nextStarted());
    }
}
