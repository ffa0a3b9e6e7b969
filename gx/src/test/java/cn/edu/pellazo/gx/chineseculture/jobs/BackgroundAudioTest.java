/*
 * Each test runs with the teacher account logged in, course c2 joined, and earlier progress
 * uploaded for its first audio item. A created MusicService is in place, and the app receives its
 * binder when it binds. The first test drives MusicService from CourseDetailActivity, the
 * notification's buttons and a phone-state broadcast. The second starts AudioPlayService and
 * drives it from CoursePlayActivity's chapter list. After each test, screens close, the service is
 * destroyed and disconnected, and the course is dropped.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.gx.chineseculture.service.MusicService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/**
 * An audio course plays in the background through MusicService, driven from the course screen
 * and the notification's buttons; the progress is saved and the next item prepared; a call ending
 * brings the course screen back. The old player's audio plays through the broadcast-driven AudioPlayService.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicService> musicService;

    @Before
    public void joinAnAudioCourse() throws Exception {
        TestServer.get();
        Device.mediaPlays();
        Device.onWifi();
        Session.logIn("teacher", "teacher123");
        // toBlocking().first() waits for the reply, so the course is joined before any screen
        // opens.
        RetrofitClient.createApi(CourseDetailServer.class).join("c2").toBlocking().first();
        // listened to before: 5 s, up to second 2
        Learning before = new Learning(System.currentTimeMillis(), 1, 2);
        before.setValid(5);
        RetrofitClient.createApi(CourseDetailServer.class).uploadProgress("c2", "o201", "wk201", before).toBlocking().first();
        // the system creates the service and hands its binder to those who bind it
        musicService = Robolectric.buildService(MusicService.class).create();
        // Registers this instance's binder, so bindService from the app connects to musicService
        // instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                musicService.get().onBind(new Intent(app, MusicService.class)));
    }

    @After
    public void dropAndLogOut() throws Exception {
        Screens.closeAll();
        musicService.destroy();
        // the service is gone for the app's next start too (as its process would be)
        for (ServiceConnection connection : shadowOf(app).getUnboundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(app, MusicService.class));
        }
        // execute() runs the call synchronously. Dropping the course undoes the join, so the next
        // test starts from the same state.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c2").execute();
        Session.logOut();
    }

    @Test
    public void playFromTheScreenControlFromTheNotificationAndComeBackAfterACall() {
        MusicService service = musicService.get();
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c2");
        CourseDetailActivity detail = Screens.open(CourseDetailActivity.class, intent);
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter);
        // The chapter list fills from the network reply, and the wait ends once a row shows 静夜思.
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && Screens.rowsText(chapters).contains("静夜思"), 15_000));

        Screens.tap(detail.findViewById(R.id.iv_audio_play));
        assertTrue("playing", TestServer.waitFor(() -> service.isPlaying(), 10_000));
        assertEquals("wk201", service.getCurrentMusic().getWkId());
        // Position is in milliseconds: progress saved up to second 2 means playback resumes at
        // 2000 or later.
        assertTrue("from where it was left", service.getPosition() >= 2000);

        // the notification's pause button, then play again
        tapNotification(R.id.iv_pause);
        assertTrue("paused", service.isPause());
        tapNotification(R.id.iv_pause);
        assertTrue("playing again", service.isPlaying());

        // listen 10 s more, then next: the progress so far is saved, the next item prepared and played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tapNotification(R.id.iv_next);
        // The breakpoint of item i201 must reach at least 10 after that advance.
        assertTrue("progress saved", TestServer.waitFor(() -> Session.breakpoint("c2", "i201") >= 10, 10_000));
        assertTrue("next item playing", TestServer.waitFor(
                () -> "wk202".equals(service.getCurrentMusic().getWkId()) && service.isPlaying(), 10_000));

        // the item of 第二周's own chapter 周一 is listed under it, and a tap plays it
        String rows = Screens.rowsText(chapters);
        // The order in the rows' text checks the nesting: the week, then its chapter, then the
        // chapter's item.
        assertTrue(rows, rows.indexOf("第二周") < rows.indexOf("周一") && rows.indexOf("周一") < rows.indexOf("登鹳雀楼"));
        Screens.tapRow(chapters, "登鹳雀楼");
        assertTrue("nested item playing", TestServer.waitFor(
                () -> "wk203".equals(service.getCurrentMusic().getWkId()) && service.isPlaying(), 10_000));

        // a call ends: the course screen comes back, showing the audio playing
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // The ended call finishes the open screen and starts a new one. The next started activity
        // is that intent, which is opened again to check the play icon.
        assertTrue(TestServer.waitFor(detail::isFinishing, 5_000));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), again.getComponent().getClassName());
        CourseDetailActivity back = Screens.open(CourseDetailActivity.class, again);
        ImageView play = back.findViewById(R.id.iv_audio_play);
        assertTrue("shows playing", TestServer.waitFor(
                () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause, 10_000));
    }

    @Test
    public void theOldBroadcastDrivenServicePlaysTheOldPlayersAudio() {
        // Created but not bound. try/finally closes the screens and destroys the service even when
        // an assertion fails.
        ServiceController<AudioPlayService> audio = Robolectric.buildService(AudioPlayService.class).create();
        try {
            CoursePlayActivity play = Screens.open(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c2", 0, true));
            ListView chapters = play.findViewById(R.id.lv_courselist);
            assertTrue(TestServer.waitFor(() -> Screens.rowsText(chapters).contains("静夜思"), 15_000));
            int row = rowOf(chapters, "静夜思");
            // Clicks the row's view at its position, using the position as the id too.
            chapters.performItemClick(Screens.row(chapters, row), row, row);
            assertTrue("playing", TestServer.waitFor(() -> AudioPlayService.isPlaying, 10_000));
            // isPlaying and mCurrentEntity are static fields of AudioPlayService, read directly.
            assertEquals("wk201", AudioPlayService.mCurrentEntity.getId());
            ImageView icon = play.findViewById(R.id.iv_audio_play);
            assertTrue("shows playing", TestServer.waitFor(
                    () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause, 5_000));

            // A second tap on the icon must stop playback and switch the icon back to ic_play.
            Screens.tap(icon);
            assertTrue("paused", TestServer.waitFor(() -> !AudioPlayService.isPlaying
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_play, 5_000));
        } finally {
            Screens.closeAll();
            audio.destroy();
        }
    }

    /**
     * Searches linearly by each row's visible text. If nothing matches, the test fails with an
     * AssertionError naming the title.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.text(Screens.row(list, i)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps a button of the player's notification and lets the system deliver what it starts. */
    private void tapNotification(int button) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification must be showing: the player's.
        assertEquals(1, shown.size());
        FrameLayout parent = new FrameLayout(app);
        // contentView is the notification's RemoteViews. Applying it inflates real views whose
        // buttons can be tapped.
        View views = shown.get(0).contentView.apply(app, parent);
        Screens.tap(views.findViewById(button));
        // The condition is always false, so this simply runs the main looper for 300 ms, letting
        // the tap's work post and run.
        TestServer.waitFor(() -> false, 300);
        Intent started;
        // Drains every service start the tap caused. Only MusicService intents are delivered, as
        // startCommand with flags 0 and start id 1; the rest are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(started.getComponent().getClassName())) {
                musicService.withIntent(started).startCommand(0, 1);
            }
        }
        // Another 300 ms so the service finishes handling the command before the caller asserts.
        TestServer.waitFor(() -> false, 300);
    }
}
