/*
 * Robolectric tests of the course play screens, run against the shared test server. Before each
 * test the setup mocks media playback, goes on Wi-Fi, logs in through the login screen and joins
 * course c1. After each test the teardown drops c1, deletes stored play records and logs out, so
 * the tests do not depend on their order. The first test walks one CoursePlayActivity through its
 * chapter list, the key-point and text screens, playback, a network drop and the activities tab.
 * The other tests check a play screen resumed after another course's screen, and a local file
 * played in VideoPlayActivity.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePointsActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseTextActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.VideoPlayActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.PlayRecoder;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;

import fm.jiecao.jcvideoplayer_lib.CourseListEntity;
import fm.jiecao.jcvideoplayer_lib.GxVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The old course player: chapters, a chapter's video, the course's activities; key points and
 * original text of a chapter; a cached video in VideoPlayActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CoursePlayerTest {

    /**
     * The application context that builds the intents, receives the connectivity broadcasts and
     * owns the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Gets the shared test server once before any test; the same TestServer.get() gives the
        // base URL that the video assertions use.
        TestServer.get();
    }

    @Before
    public void joinCourseOnWifi() {
        // Every media source is reported as 60,000 ms long with no preparation delay. The shadow
        // player can then prepare and play any URL or file, even one that holds no real video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Each test starts connected on Wi-Fi; the first test goes offline and comes back, and the
        // third marks both networks disconnected.
        MeSteps.onWifi();
        MeSteps.login("teacher", "teacher123"); // the video test uses the student's items
        // toBlocking().first() waits until the join call answers, so c1 is joined before any
        // screen asks for its chapters.
        RetrofitClient.createApi(CourseDetailServer.class).join("c1").toBlocking().first();
    }

    @After
    public void dropCourseAndLogOut() throws Exception {
        // execute() runs the call synchronously, so c1 is dropped before the next test's setup
        // joins it again.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        // the places kept by a test's play screens, so the next test starts with none
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(PlayRecoder.class).findAll().deleteAllFromRealm());
        // MeSteps.logout returns at once when no user is logged in, so a test that ends logged out
        // does not break here.
        MeSteps.logout();
    }

    /** The row of the chapter list that shows title. */
    private static int row(ListView list, String title) {
        // Scans the rows in order and returns the first one whose item is a CourseListEntity with
        // this exact title. Rows of any other item type are skipped, and a missing title fails the
        // test with the title in the message.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CourseListEntity && title.equals(((CourseListEntity) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void theOldPlayerListsChaptersPlaysOneAndShowsActivitiesAndKeyPoints() {
        Intent intent = CoursePlayActivity.newIntent(app, "c1", 0, false);
        ActivityController<CoursePlayActivity> controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        CoursePlayActivity play = controller.get();
        ListView chapters = play.findViewById(R.id.lv_courselist);
        // The test fails if more than four rows have not appeared within 20,000 ms; that count
        // means the chapters of c1 have loaded.
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 4, 20_000));
        assertEquals("论语选读", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
        // the first item is made ready in the stored clarity (the highest, when none was chosen), which stays
        GxVideoPlayer player = play.findViewById(R.id.custom_videoplayer_standard);
        assertTrue(TestServer.waitFor(() -> player.getCurrentUrl() != null, 20_000));
        // The URL is passed as the failure message, so a wrong clarity shows the full address.
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().endsWith("quality=high"));
        // The default passed to SPUtil.get is also 2, so this holds both when 2 is stored and when
        // the key is missing.
        assertEquals(2, SPUtil.get(play, "definition", 2));

        // key points and original text of a chapter
        int points = row(chapters, "学而时习之");
        // A null convertView makes the adapter build a fresh row, whose rl_tag view is then
        // clicked.
        View pointsRow = chapters.getAdapter().getView(points, null, chapters);
        pointsRow.findViewById(R.id.rl_tag).performClick();
        // Screens.nextStarted returns the intent the play screen started. The test builds the
        // points screen from that intent itself, so the screen gets exactly the extras the play
        // screen sent.
        Intent pointsIntent = Screens.nextStarted(play, CoursePointsActivity.class);
        CoursePointsActivity pointsScreen = Robolectric.buildActivity(CoursePointsActivity.class, pointsIntent).setup().get();
        assertEquals("学而时习之，不亦说乎？", ((TextView) pointsScreen.findViewById(R.id.tv_content)).getText().toString().trim());
        int text = row(chapters, "吾日三省吾身");
        chapters.getAdapter().getView(text, null, chapters).findViewById(R.id.rl_tag).performClick();
        Intent textIntent = Screens.nextStarted(play, CourseTextActivity.class);
        CourseTextActivity textScreen = Robolectric.buildActivity(CourseTextActivity.class, textIntent).setup().get();
        assertEquals("吾日三省吾身。", ((TextView) textScreen.findViewById(R.id.tv_content)).getText().toString().trim());

        // a chapter's video
        int video = row(chapters, "为政以德");
        // The row's position is passed as both position and id, as the ListView would pass them
        // for this adapter.
        chapters.performItemClick(chapters.getAdapter().getView(video, null, chapters), video, video);
        assertTrue(TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 20_000));
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().startsWith(
                TestServer.get().baseUrl() + "/api/ko/wk/wk103/download?quality="));
        // the player's 10-second timer posts the learning (the position of the tick before)
        double before = MeSteps.serverProgress("c1", "wk103");
        // The 30,000 ms wait is long enough for the 10-second timer to post at least once, and the
        // value read before gives the baseline that must be exceeded.
        assertTrue(TestServer.waitFor(() -> MeSteps.serverProgress("c1", "wk103") > before, 30_000));

        // the network goes: the video pauses with a word; it comes back: the video plays again
        MeSteps.offline();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the screen's receiver before the toast
        // and the player state are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("对不起，网络已断开链接！", ShadowToast.getTextOfLatestToast());
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        MeSteps.onWifi();
        // No idle call here: waitFor gives the receiver time to restart playback.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 20_000));

        // the course's activities
        ((TabLayout) play.findViewById(R.id.tab_course)).getTabAt(2).select();
        assertTrue(TestServer.waitFor(() -> Screens.texts(play.getWindow().getDecorView()).contains("《学而篇》读后感"), 20_000));
        // The screen is taken through pause, stop and destroy, so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPlayScreenBackInFrontPlaysItsOwnChapters() {
        ActivityController<CoursePlayActivity> first = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c1", 0, false)).setup();
        ListView chapters = first.get().findViewById(R.id.lv_courselist);
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 4, 20_000));
        // another course's play screen opens over it and is left again
        first.pause().stop();
        ActivityController<CoursePlayActivity> second = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c2", 0, false)).setup();
        ListView others = second.get().findViewById(R.id.lv_courselist);
        // More than one row means the chapters of c2 have loaded on the second screen.
        assertTrue(TestServer.waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() > 1, 20_000));
        second.pause().stop().destroy();
        // The first screen comes back to the front after the second is destroyed. The click below
        // must then play wk103, a chapter of c1, not anything of c2.
        first.restart().resume();

        int video = row(chapters, "为政以德");
        chapters.performItemClick(chapters.getAdapter().getView(video, null, chapters), video, video);
        GxVideoPlayer player = first.get().findViewById(R.id.custom_videoplayer_standard);
        assertTrue(TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 20_000));
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().contains("/ko/wk/wk103/"));
        first.pause().stop().destroy();
    }

    @Test
    public void aCachedVideoPlaysFullScreenUntilTheNetworkGoes() throws Exception {
        File file = new File(app.getFilesDir(), "wk101.mp4");
        // Four bytes are enough, because the shadow player takes the media length from the
        // provider set up before each test, not from the file.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        ActivityController<VideoPlayActivity> controller =
                Robolectric.buildActivity(VideoPlayActivity.class, VideoPlayActivity.newIntent(app, file.getPath())).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The player is read as the last child of the content view and cast to the standard
        // player.
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) content.getChildAt(content.getChildCount() - 1);
        assertTrue(TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 20_000));
        assertEquals(file.getPath(), player.getCurrentUrl());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the per-type network infos are marked disconnected; the active network set during
        // setup is left as it is.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen must be finishing and the disconnect toast shown once the broadcast has been
        // delivered.
        assertTrue(controller.get().isFinishing());
        assertEquals("对不起，网络已断开链接！", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
