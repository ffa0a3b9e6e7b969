/*
 * Collects three courses through the course player's footer and checks the server's favorites
 * after each change on c1. It then uses My collection to open one course and to cancel the other
 * two with one confirmed delete. setUp logs in. tearDown deletes the favorite of every course
 * touched, so a failure midway leaves none collected. openPlayer serves both parts and returns
 * only after the player shows the expected title.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyCollectionActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Collect and uncollect a course on the course player's footer; My collection lists the collected
 * courses and removes several at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CollectionJobTest {

    @Before
    public void setUp() {
        Session.logIn("student", "student123");
    }

    @After
    public void tearDown() {
        // All three favorites are cleared whatever point the test reached before failing.
        for (String id : new String[]{"c1", "c3", "c4"}) {
            Session.api("DELETE", "courses/" + id + "/favorite");
        }
        Session.logOutFromSettings();
    }

    @Test
    public void collectUncollectAndRemoveSeveralFromMyCollection() {
        // c1: collect, then uncollect again on the same screen
        ActivityController<CoursePlayActivity> player = openPlayer("c1", "论语选读");
        TextView collection = player.get().findViewById(R.id.tv_collection);
        Screens.tap(collection);
        assertTrue(TestServer.waitFor(() -> "已收藏".equals(collection.getText().toString()), 10_000));
        // size=400 asks for one page large enough for every favorite, so the contains check sees
        // them all; the id is matched with its quotes to avoid partial id hits.
        assertTrue(Session.api("GET", "my/courses/favorites?page=1&size=400").contains("\"c1\""));
        Screens.tap(collection);
        assertTrue(TestServer.waitFor(() -> "收藏".equals(collection.getText().toString()), 10_000));
        assertFalse(Session.api("GET", "my/courses/favorites?page=1&size=400").contains("\"c1\""));
        // Collected a third time, so c1 ends collected and shows up in My collection below.
        Screens.tap(collection);
        assertTrue(TestServer.waitFor(() -> "已收藏".equals(collection.getText().toString()), 10_000));
        player.pause().stop().destroy();
        for (String[] course : new String[][]{{"c3", "唐诗三百首导读"}, {"c4", "书法入门"}}) {
            ActivityController<CoursePlayActivity> other = openPlayer(course[0], course[1]);
            TextView tv = other.get().findViewById(R.id.tv_collection);
            Screens.tap(tv);
            assertTrue(TestServer.waitFor(() -> "已收藏".equals(tv.getText().toString()), 10_000));
            other.pause().stop().destroy();
        }

        // My collection lists the three; pick two and cancel them at once
        ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity activity = mine.get();
        ListView list = activity.findViewById(R.id.lv_swipe_menu);
        // Three rows are expected: c1 collected above, then c3 and c4 from the loop.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 3, 10_000));
        // a collected course that is not joined opens the player too
        List<String> names = new ArrayList<>();
        // Names are read in list order, so the tapped index follows the server's order rather than
        // a fixed position.
        Screens.rows(list).forEach(row -> names.add(Screens.text(row.findViewById(R.id.tv_course_name))));
        Screens.tapRow(list, names.indexOf("唐诗三百首导读"));
        ActivityController<CoursePlayActivity> tapped = Screens.next(activity, CoursePlayActivity.class);
        TextView tappedTitle = tapped.get().findViewById(R.id.tv_title);
        assertTrue(TestServer.waitFor(() -> "唐诗三百首导读".equals(tappedTitle.getText().toString()), 10_000));
        tapped.pause().stop().destroy();
        // Edit mode shows each row's cb_choice; the two courses to cancel are picked by name.
        Screens.tap(activity.findViewById(R.id.tv_edit));
        for (android.view.View row : Screens.rows(list)) {
            String name = ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString();
            if (name.equals("论语选读") || name.equals("书法入门")) {
                Screens.tap(row.findViewById(R.id.cb_choice));
            }
        }
        Screens.tap(activity.findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> dialog = Screens.next(activity, MeDeleteDialog.class);
        // The dialog counts the picked courses in words; two picked gives this text.
        assertEquals("确定取消收藏这二门课程吗？",
                ((TextView) dialog.get().findViewById(R.id.tv_message)).getText().toString());
        Screens.tap(dialog.get().findViewById(R.id.btn_sure));
        // Only the unpicked course remains once the removal has reached the list.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10_000));
        assertEquals("唐诗三百首导读", ((TextView) Screens.rows(list).get(0).findViewById(R.id.tv_course_name)).getText());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        String favorites = Session.api("GET", "my/courses/favorites?page=1&size=400");
        assertTrue(favorites.contains("\"c3\""));
        // On the server c3 stays collected while c1 and c4 are gone.
        assertFalse(favorites.contains("\"c1\"") || favorites.contains("\"c4\""));
        mine.pause().stop().destroy();
    }

    private static ActivityController<CoursePlayActivity> openPlayer(String courseId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CoursePlayActivity> player = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, courseId, 0, false)).setup();
        TextView titleTv = player.get().findViewById(R.id.tv_title);
        // The message names the course, so a timeout shows which one failed to load.
        assertTrue("course " + courseId + " loaded",
                TestServer.waitFor(() -> title.equals(titleTv.getText().toString()), 10_000));
        return player;
    }
}
