/*
 * Checks video chapter playback and progress reporting against TestServer. Each test logs in as
 * student, joins course c1 over simulated Wi-Fi, opens the course screen, plays a chapter for ten
 * seconds and pauses it, which makes the player report progress. One test follows the normal post
 * and the position stored in Realm. The other cuts the network and redirects the server setting so
 * the post fails, checks that the entry is kept in the local queue, then restores Wi-Fi and
 * broadcasts the change so the queue is sent. @After leaves the course and logs out, so each test
 * starts from the same server state.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.jzvd.GXVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A video chapter plays from its ko/wk address; on leaving, its position goes to Realm and its
 * learning progress to the server. A post that fails is kept in SQLite and sent when the network is back.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public class VideoChapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void joinCourseOnWifi() {
        // every address plays a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        setWifi(true);
        MeSteps.login("student", "student123");
        // toBlocking().first() waits for the join response, so the course is joined before any
        // screen opens.
        RetrofitClient.createApi(CourseDetailServer.class).join("c1").toBlocking().first();
    }

    @After
    public void dropCourseAndLogOut() throws Exception {
        // Leaving c1 undoes the join made in @Before so server state does not carry into the next
        // test; execute() runs the call synchronously.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        MeSteps.logout();
    }

    /**
     * Mobile is always reported disconnected so Wi-Fi is the only path; with connected false the
     * active network is null, which is how the app sees no network at all.
     */
    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Opens 论语选读 and plays the chapter for ten seconds. */
    private ActivityController<CourseDetailActivity> playChapter(String title, String wkId) {
        ActivityController<CourseDetailActivity> controller =
                Robolectric.buildActivity(CourseDetailActivity.class, Screens.openCourse("guoxue-jd10j", 0)).setup();
        CourseDetailActivity detail = controller.get();
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter);
        // Chapter rows arrive from the server asynchronously, so the list is polled until the
        // title appears.
        assertTrue(TestServer.waitFor(() -> Screens.texts(chapters).contains(title), 20_000));
        Screens.clickRow(chapters, title);
        GXVideoPlayerStandard player = detail.findViewById(R.id.video_view);
        // The player reaches the playing state only after the media player prepares, hence the
        // wait.
        assertTrue(TestServer.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 20_000));
        long start = SystemClock.uptimeMillis();
        // Waits until ten seconds of uptime have passed, giving up after 30 seconds, so the player
        // has played long enough to report progress.
        assertTrue(TestServer.waitFor(() -> SystemClock.uptimeMillis() - start >= 10_000, 30_000));
        // The URL is passed as the failure message so a mismatch shows the address actually
        // played; only the prefix up to quality= is fixed.
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().startsWith(
                TestServer.get().baseUrl() + "/api/ko/wk/" + wkId + "/download?quality="));
        return controller;
    }

    /** A tap on the playing video pauses it. */
    private static void pause(ActivityController<CourseDetailActivity> controller) {
        GXVideoPlayerStandard player = controller.get().findViewById(R.id.video_view);
        // Tapping the start button while playing pauses; in GXVideoPlayerStandard that pause event
        // calls saveProgress, which hands the progress to the listener.
        player.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
    }

    @Test
    public void playAVideoChapterKeepsItsPositionAndPostsTheProgress() {
        double before = MeSteps.serverProgress("c1", "wk102");
        ActivityController<CourseDetailActivity> controller = playChapter("吾日三省吾身", "wk102");
        pause(controller);
        // The server value must rise above the one read before playing, showing that the pause
        // posted progress.
        assertTrue(TestServer.waitFor(() -> MeSteps.serverProgress("c1", "wk102") > before, 20_000));

        // leaving the screen keeps the position
        controller.pause();
        // Pausing the activity is what stores the position, so the record is read only after
        // controller.pause().
        CourseRecord record = Realm.getDefaultInstance().where(CourseRecord.class).equalTo("id", "10001c1").findFirst();
        assertEquals("wk102", record.getWkId());
        assertTrue(record.getPosition() > 0);
        controller.stop().destroy();
    }

    @Test
    public void aFailedPostIsQueuedAndSentWhenTheNetworkIsBack() {
        double before = MeSteps.serverProgress("c1", "wk102");
        CourseProgressDaoImpl dao = new CourseProgressDaoImpl(context);
        // The current server setting is saved so the finally block can restore it even when an
        // assertion fails, keeping later calls on TestServer.
        String server = System.getProperty(Config.SERVER_SETTING);
        ActivityController<CourseDetailActivity> controller = playChapter("吾日三省吾身", "wk102");
        try {
            // the network drops while the chapter plays: the post on pausing fails
            setWifi(false);
            // Both the dropped Wi-Fi and this setting are changed, so the post made on pausing
            // cannot reach the server.
            System.setProperty(Config.SERVER_SETTING, "http://127.0.0.1:9");
            pause(controller);
            assertTrue(TestServer.waitFor(() -> dao.getCourseProgressList("student", 0).size() == 1, 20_000));
        } finally {
            System.setProperty(Config.SERVER_SETTING, server);
        }
        // A delta of 0 means the server value must be exactly unchanged, showing that the failed
        // post never arrived.
        assertEquals(before, MeSteps.serverProgress("c1", "wk102"), 0);

        setWifi(true);
        // Broadcasting CONNECTIVITY_ACTION after restoring Wi-Fi is what lets the app notice the
        // network is back and send the queued post.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestServer.waitFor(() -> dao.getCourseProgressList("student", 0).isEmpty(), 20_000));
        // After sending, the entry no longer appears under 0 and appears exactly once under 1.
        assertEquals(1, dao.getCourseProgressList("student", 1).size());
        assertTrue(MeSteps.serverProgress("c1", "wk102") > before);
        controller.stop().destroy();
    }
}
