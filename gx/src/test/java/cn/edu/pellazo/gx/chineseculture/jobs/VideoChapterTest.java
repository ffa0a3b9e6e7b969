/*
 * A single Robolectric test that runs the whole video flow for course c1. Setup logs in and joins
 * the course through the real API client, and teardown deletes the choice and logs out. The main
 * looper's clock is advanced to stand in for watching time. Session.breakpoint reads the server's
 * stored position for item i102. The "gx.server" system property is pointed at a port where
 * nothing listens, which makes the progress post fail. The queued row is read back through
 * CourseProgressDaoImpl, and a connectivity broadcast triggers the resend.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.jzvd.GXVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * Play a video chapter of a joined course: the address of the chosen clarity, the last item and
 * position kept for the next visit, the learning progress posted; a post that fails is queued and sent
 * when the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void joinOnWifi() {
        TestServer.get();
        Device.mediaPlays();
        Device.onWifi();
        Session.logIn("teacher", "teacher123");
        // The join is done synchronously with toBlocking().first(), so c1 is already chosen when
        // the detail screen loads.
        RetrofitClient.createApi(CourseDetailServer.class).join("c1").toBlocking().first();
    }

    @After
    public void dropAndLogOut() throws Exception {
        Screens.closeAll();
        // The address is restored first because a failed run can leave "gx.server" pointing at the
        // closed port, and the delete has to reach the test server.
        System.setProperty("gx.server", TestServer.get().baseUrl());
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        Session.logOut();
    }

    @Test
    public void playAChapterKeepItsPlaceAndPostTheProgressQueuedWhileOffline() throws Exception {
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1");
        // setup() runs create, start and resume so the views exist; the controller is kept so the
        // first screen can be closed later.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        CourseDetailActivity detail = controller.get();
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter);
        GXVideoPlayerStandard player = detail.findViewById(R.id.video_view);
        // Both the adapter and the row text are awaited, since the chapter list fills in after its
        // request returns.
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && Screens.rowsText(chapters).contains("吾日三省吾身"), 15_000));

        Screens.tapRow(chapters, "吾日三省吾身");
        assertTrue("playing", TestServer.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 10_000));
        // the clarities ko/wk offers (less the original), the lowest one played when none was cached
        assertEquals("[高清, 标清, 流畅]", player.dataSourceMap.keySet().toString());
        // quality=low is the lowest clarity, the one chosen when no clarity was cached.
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().endsWith("/api/ko/wk/wk102/download?quality=low"));

        // watch 30 s, pause: the progress goes to the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.tap(player.startButton);
        // The bound is 25 s rather than 30, so a player that started counting a little late still
        // passes.
        assertTrue("progress posted", TestServer.waitFor(() -> Session.breakpoint("c1", "i102") >= 25, 10_000));

        // leaving the screen keeps the item and position; the next visit offers to go on from there
        controller.pause().stop().destroy();
        // The same intent is used, so the new screen looks up its record for c1.
        CourseDetailActivity again = Screens.open(CourseDetailActivity.class, intent);
        TextView last = again.findViewById(R.id.tv_last_position);
        assertTrue(TestServer.waitFor(() -> last.getText().toString().startsWith("您上次观看到吾日三省吾身"), 15_000));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_record).getVisibility());

        // offline: the next post fails and waits in SQLite
        GXVideoPlayerStandard player2 = again.findViewById(R.id.video_view);
        Screens.tap(again.findViewById(R.id.tv_go_on));
        assertTrue(TestServer.waitFor(() -> player2.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 10_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The server position after the earlier post; the failed post must leave it unchanged.
        int before = Session.breakpoint("c1", "i102");
        CourseProgressDaoImpl dao = new CourseProgressDaoImpl(app);
        // Port 0 takes a free port, and closing the socket at the end of the try leaves an address
        // where nothing listens, so posts are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gx.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Screens.tap(player2.startButton);
        // One row stored for user teacher means the failed post was queued.
        assertTrue("queued", TestServer.waitFor(() -> dao.getCourseProgressList("teacher", 0).size() == 1, 10_000));
        // The real address is restored before the broadcast so the resend reaches the server.
        System.setProperty("gx.server", TestServer.get().baseUrl());
        assertEquals(before, Session.breakpoint("c1", "i102"));

        // CONNECTIVITY_ACTION stands for the network coming back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes only when the queue is empty and the server position has moved beyond before.
        assertTrue("sent when the network is back", TestServer.waitFor(
                () -> dao.getCourseProgressList("teacher", 0).isEmpty() && Session.breakpoint("c1", "i102") > before, 10_000));
    }
}
