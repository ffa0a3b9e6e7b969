/*
 * Runs the recent-learning screen against the test server. setUp joins the teacher to four courses
 * and records progress so that each of the three state tabs has content. The test opens the screen
 * from the person menu and checks the tab counts, the hour summary and each tab's titles, then
 * chooses everything under the first tab and confirms the drop. A chapter of c3 is cached in Realm
 * and on disk first, so the drop can be seen to clear local data as well as the server's joins.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.click;
import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.serverCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.RecentLearnActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Recent learning lists the joined courses by state with their counts and hours, and drops
 * several at once together with their cached files and records.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentLearnJobTest {

    /**
     * Used for string resources and for the user id and local folder that cachedChapter derives.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MeSteps.login("teacher", "teacher123");
        // the teacher has joined four courses: two begun, one learned through, one not begun
        for (String course : new String[]{"c1", "c2", "c3", "c4"}) {
            serverCall("POST", "courses/" + course + "/join", null);
        }
        // Progress 50 puts c1 and c3 under the first tab and 100 puts c4 under the second, while
        // c2, with none, stays under the third; these give the counts 2, 1 and 1 checked below.
        serverCall("POST", "courses/c1/outlines/o101/items/wk101/learning", "{\"progress\":50}");
        serverCall("POST", "courses/c3/outlines/o301/items/wk301/learning", "{\"progress\":50}");
        serverCall("POST", "courses/c4/outlines/o401/items/wk401/learning", "{\"progress\":100}");
    }

    @After
    public void tearDown() {
        // c1 and c3 are dropped by the test itself, so only c2 and c4 are still joined at this
        // point.
        for (String course : new String[]{"c2", "c4"}) {
            serverCall("DELETE", "courses/" + course + "/join", null);
        }
        MeSteps.logout();
    }

    @Test
    public void listByStateAndDropSeveralWithTheirFiles() throws IOException {
        // Cached before the screen opens, so the file and its record exist when c3, one of the two
        // dropped courses, goes.
        File cachedFile = cachedChapter("c3", "唐诗三百首导读", "o301", "wk301", "将进酒");

        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        ListView menu = me.get().findViewById(R.id.lv_person_item);
        // Position 0 of the person menu starts the recent-learning screen, whose intent is then
        // taken from MeActivity's started activities.
        menu.performItemClick(null, 0, 0);
        ActivityController<RecentLearnActivity> recent = Robolectric.buildActivity(RecentLearnActivity.class,
                shadowOf(me.get()).getNextStartedActivity()).setup();
        RecentLearnActivity screen = recent.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ListView list = screen.findViewById(R.id.lv_swipe_menu);
        ListAdapter adapter = list.getAdapter();
        // The counts come with the server's answer, so the first tab is polled for up to 10 s;
        // contentEquals compares against the CharSequence the tab returns. The other tabs and the
        // hint are then read without waiting.
        assertTrue("counts shown", TestServer.waitFor(() -> "进行中(2)".contentEquals(tabs.getTabAt(0).getText()), 10_000));
        assertEquals("已学完(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("未开始(1)", tabs.getTabAt(2).getText().toString());
        assertEquals("已选4门课程，共5.5学时；已完成1学时",
                ((TextView) screen.findViewById(R.id.tv_course_hint)).getText().toString());
        // Sorted because only which titles appear is asserted, not the adapter's order; these are
        // the two courses with progress 50.
        assertEquals(List.of("唐诗三百首导读", "论语选读"), sorted(titles(adapter)));
        tabs.getTabAt(1).select();
        // The adapter fetched before any tab change is reused, so after each select its content is
        // polled until the new tab's courses have replaced the old ones.
        assertTrue(TestServer.waitFor(() -> List.of("书法入门").equals(titles(adapter)), 10_000));
        tabs.getTabAt(2).select();
        assertTrue(TestServer.waitFor(() -> List.of("每日一诗").equals(titles(adapter)), 10_000));

        // 进行中: edit, all, drop both
        tabs.getTabAt(0).select();
        // Waits for the first tab's two rows to be back, otherwise choose-all would act on the
        // third tab's single course.
        assertTrue(TestServer.waitFor(() -> titles(adapter).size() == 2, 10_000));
        // Edit mode, then choose all, then delete; delete starts MeDeleteDialog as an activity, so
        // it is built from the screen's next started intent.
        click(screen.findViewById(R.id.tv_edit));
        click(screen.findViewById(R.id.rl_choice));
        click(screen.findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> confirm = Robolectric.buildActivity(MeDeleteDialog.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        click(confirm.get().findViewById(R.id.btn_sure));
        // The first tab's count falling to 0 marks the end of the drop; the toast, the file, c3's
        // chapter records and the server's list are checked after it.
        assertTrue("dropped", TestServer.waitFor(() -> "进行中(0)".contentEquals(tabs.getTabAt(0).getText()), 10_000));
        assertEquals(0, adapter.getCount());
        assertEquals(app.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse("the course's cached files are gone", cachedFile.exists());
        assertEquals(0, Realm.getDefaultInstance().where(CourseChapter.class).equalTo("courseId", "c3").findAll().size());
        // Size 400 fetches every joined course on one page; c2 and c4 remain.
        assertEquals(2, serverCall("GET", "my/courses/joined?page=1&size=400", null)
                .getAsJsonObject().getAsJsonArray("content").size());
        recent.pause().stop().destroy();
        me.pause().stop().destroy();
    }

    /** A chapter of the course cached as the cache screen leaves it: its record and its file. */
    private File cachedChapter(String courseId, String courseTitle, String outlineId, String wkId, String title) throws IOException {
        Course course = new Gson().fromJson("{\"id\":\"" + courseId + "\",\"title\":\"" + courseTitle + "\"}", Course.class);
        // The chapter's id joins the lecture and outline ids, so wk301 and o301 give wk301o301.
        CourseChapter chapter = new CourseChapter(wkId + outlineId, wkId, 2, title, 0, false, null, null, 0,
                new CourseBean(course), courseId, null, 0);
        // Stamped with the logged-in user's id, so this helper needs setUp's login first.
        chapter.setUserId(Utils.getUserId(app));
        chapter.setParentId(outlineId);
        chapter.setDownType(CourseChapter.TYPE_SUCCESS);
        chapter.setLocalPath(Utils.getLocalDir(app, chapter));
        Realm realm = Realm.getDefaultInstance();
        // Realm writes need a transaction; copyToRealmOrUpdate replaces a stored object with the
        // same primary key rather than failing on a rerun.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(chapter);
        realm.commitTransaction();
        File file = new File(chapter.getLocalPath());
        // The folder may not exist yet; five bytes make the path a regular file for the exists
        // check.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place in natural String order and returns the same list.
        list.sort(null);
        return list;
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Every item is cast to Course, so the adapter must hold Course objects; an empty adapter
        // gives an empty list.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Course) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
