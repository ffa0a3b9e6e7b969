/*
 * Robolectric tests for audio playback. Before each test, MusicService is created by hand and
 * registered as the binding target, the WAV data is faked, the student logs in, and the student
 * joins course c2; after each test, all of this is undone. The tests drive course screens, send
 * notification broadcasts, pass the resulting commands to the service by hand, and poll with
 * TestServer.waitFor for playback and server state.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CoursePlayRecord;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.receiver.MusicActionReceiver;
import cn.edu.pellazo.lcell.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.lcell.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.lcell.chineseculture.service.MusicService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

import io.realm.Realm;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An audio course plays in MusicService, bound through MusicPlayer; the notification's buttons
 * reach the service through MusicActionReceiver, the next item is loaded by MusicReceiver. The old
 * player's AudioPlayService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AudioPlayTest {

    /**
     * The application is used to send broadcasts and to reach Robolectric's records of started
     * services and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setup and destroyed in teardown, so each test gets a fresh service.
     */
    private ServiceController<MusicService> service;
    /**
     * Set only by tests that open the course screen, which is why teardown checks it for null.
     */
    private ActivityController<CourseDetailActivity> screen;

    @BeforeClass
    public static void startServer() {
        // Makes sure the server and its properties exist before any app code builds URLs.
        TestServer.get();
    }

    @Before
    public void joinAudioCourseOnWifi() {
        // every address plays a three-minute recording
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        MeSteps.onWifi();
        // the service the screens bind to, as the system would start it
        service = Robolectric.buildService(MusicService.class).create();
        // Robolectric hands this binder to any bindService call for that component, so MusicPlayer
        // binds to the same instance the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(app, MusicService.class)));
        MeSteps.login("student", "student123");
        // toBlocking().first() waits for the join response, so c2 is joined before the test body
        // runs.
        RetrofitClient.createApi(CourseDetailServer.class).join("c2").toBlocking().first();
    }

    @After
    public void dropCourseAndLogOut() throws Exception {
        if (screen != null) {
            // The screen is torn down before service.destroy() below, so it unbinds while the
            // service still exists.
            screen.pause().stop().destroy(); // unbinds from the service
        }
        service.destroy();
        // execute() runs the call synchronously, so c2 has been dropped on the server before the
        // next test starts.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c2").execute();
        MeSteps.logout();
    }

    /** A tap on the notification's button: its broadcast, then the service command it starts. */
    private void tapNotification(String extra) {
        // setPackage limits the broadcast to receivers in the app's own package.
        app.sendBroadcast(new Intent(MusicService.ACTION_MSG).putExtra(MusicActionReceiver.EXTRA, extra)
                .setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        // Skips recorded service starts that have no action, until it finds the command the
        // receiver sent.
        while (command != null && command.getAction() == null) {
            command = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records startService calls, so the command is delivered to the
        // hand-made service directly.
        service.withIntent(command).startCommand(0, 1);
    }

    private String notificationTitle() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification posted, and assumes the service has posted one.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Inflates the RemoteViews so the title is read as it would be shown.
        View view = n.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void anAudioCoursePlaysInTheBackgroundAndTheNotificationControlsIt() {
        screen = Robolectric.buildActivity(CourseDetailActivity.class, Screens.openCourse("guoxue-jdttj", 0)).setup();
        CourseDetailActivity detail = screen.get();
        // Waits until the chapter list has loaded from the server and shows 静夜思.
        assertTrue(TestServer.waitFor(() -> Screens.texts(detail.findViewById(R.id.rv_chapter)).contains("静夜思"), 20_000));

        detail.findViewById(R.id.iv_audio_play).performClick();
        // Playing is awaited before the title checks, because preparing runs through the looper.
        assertTrue(TestServer.waitFor(MusicPlayer::isPlaying, 20_000));
        assertEquals("静夜思", MusicPlayer.getCurrentMusic().getTitle());
        assertEquals("静夜思", notificationTitle());
        // the service's 20-second tick: listened time grows and MusicReceiver posts the learning
        double before = MeSteps.serverProgress("c2", "wk201");
        // Runs the timer's task once at once instead of waiting 20 seconds; the inner-class
        // instance needs the service as its outer object.
        service.get().new ProgressTimerTask().run();
        // The server's progress for c2 and wk201 must rise above the value read before the tick.
        assertTrue(TestServer.waitFor(() -> MeSteps.serverProgress("c2", "wk201") > before, 20_000));

        tapNotification(MusicActionReceiver.EXTRA_PAUSE);
        // No wait is needed: tapNotification has already idled the looper and run the pause
        // command.
        assertFalse(MusicPlayer.isPlaying());
        tapNotification(MusicActionReceiver.EXTRA_NEXT);
        // the service asks MusicReceiver to load the next item, which then plays
        assertTrue(TestServer.waitFor(() -> MusicPlayer.isPlaying()
                && "春晓".equals(MusicPlayer.getCurrentMusic().getTitle()), 20_000));
        assertEquals("春晓", notificationTitle());

        // the item of 第二周's own chapter 周一 is listed under it, and a tap plays it
        List<String> rows = Screens.texts(detail.findViewById(R.id.rv_chapter));
        // indexOf gives -1 for a missing row, so a missing 第二周, 周一 or 登鹳雀楼 also fails this order
        // check.
        assertTrue(rows.toString(), rows.indexOf("第二周") < rows.indexOf("周一") && rows.indexOf("周一") < rows.indexOf("登鹳雀楼"));
        Screens.clickRow(detail.findViewById(R.id.rv_chapter), "登鹳雀楼");
        assertTrue(TestServer.waitFor(() -> MusicPlayer.isPlaying()
                && "登鹳雀楼".equals(MusicPlayer.getCurrentMusic().getTitle()), 20_000));

        tapNotification(MusicActionReceiver.EXTRA_CLOSE);
        // After close, nothing is playing.
        assertFalse(MusicPlayer.isPlaying());

        // a phone call's end (PhoneReceiver) rebuilds the course screen
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertEquals("c2", Screens.nextStarted(detail, CourseDetailActivity.class)
                .getStringExtra(CourseDetailActivity.EXTRA_COURSE_ID));
    }

    @Test
    public void playOnAnAudioCourseAfterAnotherCoursesRecordingWasPaused() throws Exception {
        // c3 is joined only for this test, and the finally block drops it even when an assert
        // fails.
        RetrofitClient.createApi(CourseDetailServer.class).join("c3").toBlocking().first();
        try {
            // 唐诗三百首导读's recording plays
            ActivityController<CourseDetailActivity> other = Robolectric.buildActivity(CourseDetailActivity.class,
                    new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c3")).setup();
            RecyclerView rows = other.get().findViewById(R.id.rv_chapter);
            assertTrue(TestServer.waitFor(() -> Screens.texts(rows).contains("蜀道难（诵读）"), 20_000));
            Screens.clickRow(rows, "蜀道难（诵读）");
            assertTrue(TestServer.waitFor(MusicPlayer::isPlaying, 20_000));
            // 每日一诗 opens while it plays, the notification pauses it; a tap on play on 每日一诗 does not crash
            screen = Robolectric.buildActivity(CourseDetailActivity.class, Screens.openCourse("guoxue-jdttj", 0)).setup();
            CourseDetailActivity detail = screen.get();
            assertTrue(TestServer.waitFor(() -> Screens.texts(detail.findViewById(R.id.rv_chapter)).contains("静夜思"), 20_000));
            tapNotification(MusicActionReceiver.EXTRA_PAUSE);
            // No assert follows; the test passes as long as this click throws nothing.
            detail.findViewById(R.id.iv_audio_play).performClick();
            // The c3 screen is torn down here; the 每日一诗 screen in screen is torn down in teardown.
            other.pause().stop().destroy();
        } finally {
            RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c3").execute();
        }
    }

    @Test
    public void theOldAudioServicePlaysTheOldPlayersAudioCourse() {
        // started by the home screen, as MainActivity2 does
        ServiceController<AudioPlayService> old = Robolectric.buildService(AudioPlayService.class).create();
        ActivityController<CoursePlayActivity> player =
                Robolectric.buildActivity(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c2", 0, true)).setup();
        try {
            ListView chapters = player.get().findViewById(R.id.lv_courselist);
            // Waits until the chapter adapter exists and holds more than 3 rows, so the list has
            // loaded.
            assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 3, 20_000));
            player.get().findViewById(R.id.iv_audio_play).performClick();
            assertTrue(TestServer.waitFor(() -> AudioPlayService.isPlaying, 20_000));
            // the audio course lists its newest week first
            assertEquals("登鹳雀楼", AudioPlayService.mCurrentEntity.getTitle());
            // Reads the notification the service last passed to startForeground, inflated so its
            // title can be read.
            View notification = shadowOf(old.get()).getLastForegroundNotification().contentView.apply(app, null);
            assertEquals("登鹳雀楼", ((TextView) notification.findViewById(R.id.tv_title)).getText().toString());

            // the notification's pause button keeps the place
            app.sendBroadcast(new Intent(AudioPlayService.CMD_PAUSE));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(AudioPlayService.isPlaying);
            CoursePlayRecord record = Realm.getDefaultInstance().where(CoursePlayRecord.class)
                    .equalTo("id", "c210001").findFirst();
            // The saved record must name wk203 as the paused item.
            assertEquals("wk203", record.getWkId());
        } finally {
            // isPlaying is a static field, so pausing here keeps a failed assert from leaving
            // playback on for later tests.
            if (AudioPlayService.isPlaying) {
                app.sendBroadcast(new Intent(AudioPlayService.CMD_PAUSE));
            }
            player.pause().stop().destroy();
            old.destroy();
        }
    }
}
