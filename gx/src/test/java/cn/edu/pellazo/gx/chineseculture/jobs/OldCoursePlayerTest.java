/*
 * Exercises CoursePlayActivity as a teacher enrolled in course c1. It checks what the screen
 * shows, and reads server state back through the app's own Retrofit APIs. @Before sets up the
 * device with media that always plays and Wi-Fi, logs in, and joins c1 with a blocking call.
 * @After removes the favourite, the test note and the enrolment on the server, and empties the
 * stored play places, so each test begins from the same data. Lists fill from server replies, so
 * checks poll with TestServer.waitFor. Pages opened from the chapter rows are built by hand from
 * intents recorded on the application's shadow.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePointsActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CourseTextActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.PlayRecoder;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;

import fm.jiecao.jcvideoplayer_lib.GxVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The old course player: its chapter list (playing a video chapter, progress posted), the key
 * points tab and the gist pages, a note, the favourite and the activities tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCoursePlayerTest {

    private static final String NOTE = "学而时习之的笔记";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void join() {
        // The result is unused; the call is made first, before the login and the join request
        // below.
        TestServer.get();
        // Each item lasts 600 000 ms, which is ten minutes, so the 25 s of playing below never
        // reaches the end.
        Device.mediaPlays();
        Device.onWifi();
        Session.logIn("teacher", "teacher123");
        // toBlocking().first() waits for the join reply, so the course is chosen before any screen
        // asks for it.
        RetrofitClient.createApi(CourseDetailServer.class).join("c1").toBlocking().first();
    }

    @After
    public void putBack() throws Exception {
        // Closes any screen the test left open before the server data is put back.
        Screens.closeAll();
        RetrofitClient.createApi(CourseService.class).delFavorite("c1").execute();
        PersonalService personal = RetrofitClient.createApi(PersonalService.class);
        // Only notes whose text equals NOTE are deleted, each by its course id and note id.
        for (CourseNote note : personal.getMyCourseNotes(1, 100).execute().body().transform().getContent()) {
            if (NOTE.equals(note.getContent())) {
                personal.deleteMyNote(note.getCourseId(), note.getId()).execute();
            }
        }
        personal.deleteChoiceCourse("c1").execute();
        // the places kept by a test's play screens, so the next test starts with none
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(PlayRecoder.class).findAll().deleteAllFromRealm());
        Session.logOut();
    }

    @Test
    public void chaptersKeyPointsNoteFavouriteAndActivities() throws Exception {
        // Chapter tests open c1 with 0 and false; the read-aloud test passes true for c2.
        CoursePlayActivity play = Screens.open(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c1", 0, false));
        ListView chapters = play.findViewById(R.id.lv_courselist);
        assertTrue("chapters", TestServer.waitFor(() -> Screens.rowsText(chapters).contains("吾日三省吾身"), 15_000));
        // the first item is made ready in the stored clarity (the highest, when none was chosen), which stays
        GxVideoPlayer player = play.findViewById(R.id.custom_videoplayer_standard);
        assertTrue("ready", TestServer.waitFor(() -> player.getCurrentUrl() != null, 10_000));
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().endsWith("/ko/wk/wk101/download?quality=high"));
        assertEquals(2, SPUtil.get(play, "definition", 2));

        // the gist pages from the chapter list: 要点 of the first item, 原文 of the second
        Screens.tap(Screens.row(chapters, 1).findViewById(R.id.rl_tag));
        Intent points = shadowOf(app).getNextStartedActivity();
        assertEquals(CoursePointsActivity.class.getName(), points.getComponent().getClassName());
        CoursePointsActivity pointsPage = Robolectric.buildActivity(CoursePointsActivity.class, points).setup().get();
        assertTrue(Screens.rowsText(pointsPage.findViewById(R.id.lv_points)).contains("学而时习之，不亦说乎？"));
        Screens.tap(Screens.row(chapters, 2).findViewById(R.id.rl_tag));
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseTextActivity.class.getName(), text.getComponent().getClassName());
        CourseTextActivity textPage = Robolectric.buildActivity(CourseTextActivity.class, text).setup().get();
        assertEquals("吾日三省吾身。", ((TextView) textPage.findViewById(R.id.tv_gist)).getText().toString().trim());

        // the key points tab lists the course's points
        TabLayout tabs = play.findViewById(R.id.tab_course);
        // Tabs are chosen here by index (2 points, 1 chapters, 3 activities), so reordering the
        // tabs changes what these lines select.
        tabs.getTabAt(2).select();
        ListView keyPoints = play.findViewById(R.id.lv_course_points);
        assertTrue("key points", TestServer.waitFor(() -> Screens.rowsText(keyPoints).contains("学而时习之，不亦说乎？"), 10_000));

        // play the first item; its progress reaches the server every 10 s of playing
        tabs.getTabAt(1).select();
        // Clicks row 1 at position 1 with id 1, the same row whose points page was opened above.
        chapters.performItemClick(Screens.row(chapters, 1), 1, 1);
        assertTrue("playing", TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 10_000));
        // Moves the main looper's clock 25 s ahead so the player's timed work runs. At one post
        // per 10 s of playing, that gives posts at 10 s and 20 s, enough for the breakpoint to
        // reach 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // Session.breakpoint reads the position the server holds for chapter i101 of c1.
        assertTrue("progress posted", TestServer.waitFor(() -> Session.breakpoint("c1", "i101") >= 10, 10_000));

        // the network goes: the video pauses with a word; it comes back: the video plays again
        Device.offline();
        // Device.offline only changes the state that receivers read; the screen learns of it only
        // from this broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle() runs the receiver's queued work on the main looper before the toast and the
        // player state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对不起，网络已断开链接！", ShadowToast.getTextOfLatestToast());
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        Device.onWifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("playing again", TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 10_000));

        // a note on the item being played
        Screens.tap(play.findViewById(R.id.btn_note));
        ((EditText) play.findViewById(R.id.et_note)).setText(NOTE);
        Screens.tap(play.findViewById(R.id.btn_save_note));
        // myNotes asks the server, so this waits for the save to arrive there, not just for the
        // screen to change.
        assertTrue("note saved", TestServer.waitFor(() -> myNotes().contains(NOTE), 10_000));

        // favourite
        TextView favourite = play.findViewById(R.id.tv_collection);
        Screens.tap(favourite);
        // contentEquals compares the label with the view's CharSequence text, whatever its
        // concrete type.
        assertTrue(TestServer.waitFor(() -> play.getString(R.string.label_collectioned).contentEquals(favourite.getText()), 10_000));
        List<Course> favourites = RetrofitClient.createApi(PersonalService.class).getMyCourseFavorites(1, 400).execute().body().transform().getContent();
        assertTrue(favourites.stream().anyMatch(c -> "c1".equals(c.getId())));

        // the activities tab
        tabs.getTabAt(3).select();
        ListView activities = play.findViewById(R.id.rv_work_submit);
        assertTrue("activities", TestServer.waitFor(() -> Screens.rowsText(activities).contains("《学而篇》读后感"), 10_000));
    }

    @Test
    public void aPlayScreenBackInFrontPlaysItsOwnChapters() {
        // Controllers are used instead of Screens.open so the first screen can be paused, stopped
        // and brought back by hand.
        ActivityController<CoursePlayActivity> first = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c1", 0, false)).setup();
        ListView chapters = first.get().findViewById(R.id.lv_courselist);
        assertTrue("chapters", TestServer.waitFor(() -> Screens.rowsText(chapters).contains("吾日三省吾身"), 15_000));
        // another course's play screen opens over it and is left again
        first.pause().stop();
        ActivityController<CoursePlayActivity> second = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c2", 0, false)).setup();
        ListView others = second.get().findViewById(R.id.lv_courselist);
        // More than two rows in c2's list shows its chapters arrived before that screen is closed.
        assertTrue("other chapters", TestServer.waitFor(() -> others.getAdapter().getCount() > 2, 15_000));
        second.pause().stop().destroy();
        // restart().resume() brings the first screen back to the front, as when returning from the
        // second one.
        first.restart().resume();

        chapters.performItemClick(Screens.row(chapters, 1), 1, 1);
        GxVideoPlayer player = first.get().findViewById(R.id.custom_videoplayer_standard);
        assertTrue("playing", TestServer.waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 10_000));
        // The item played must be c1's wk101, not one from c2, which was opened in between.
        assertTrue(player.getCurrentUrl(), player.getCurrentUrl().contains("/ko/wk/wk101/"));
        first.pause().stop().destroy();
    }

    @Test
    public void aReadAloudCoursesDetailNamesItsReader() {
        // 每日一诗 is read aloud: its detail tab names the reader above the lecturer's summary
        CoursePlayActivity play = Screens.open(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c2", 0, true));
        TextView reader = play.findViewById(R.id.tv_reader_name);
        // isShown holds only once the view and every ancestor are visible, so this waits for the
        // detail to be laid out.
        assertTrue("detail", TestServer.waitFor(reader::isShown, 10_000));
        assertEquals("张朗诵", reader.getText().toString());
    }

    @Test
    public void leavingTheCourseWhileItsChaptersLoad() throws Exception {
        CoursePlayActivity play = Screens.open(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c1", 0, false));
        ListView chapters = play.findViewById(R.id.lv_courselist);
        assertTrue("chapters", TestServer.waitFor(() -> Screens.rowsText(chapters).contains("吾日三省吾身"), 15_000));
        // tab by tab to the comments and back to the chapters, which load again; the user leaves at once
        TabLayout tabs = play.findViewById(R.id.tab_course);
        // Screens.selectTab finds tabs by their titles, unlike the indices used in the first test.
        Screens.selectTab(tabs, "我的成绩");
        Screens.selectTab(tabs, "评论");
        Screens.selectTab(tabs, "课程目录");
        Screens.closeAll();
        // the chapter list's reply comes in after the screen is gone
        Thread.sleep(2_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every note's content with newlines so that a contains check can find NOTE. An
     * IOException becomes an AssertionError, so callers need no throws clause.
     */
    private static String myNotes() {
        try {
            StringBuilder text = new StringBuilder();
            for (CourseNote note : RetrofitClient.createApi(PersonalService.class).getMyCourseNotes(1, 100).execute()
                    .body().transform().getContent()) {
                text.append(note.getContent()).append('\n');
            }
            return text.toString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
