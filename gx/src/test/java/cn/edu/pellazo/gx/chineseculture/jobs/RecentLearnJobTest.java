/*
 * Checks the recent-learning screen reached from the Me list against the counts the server
 * reports. It also checks that dropping a not-started course removes the server join, the cached
 * files and the Realm rows. setUp signs in as the teacher and joins three courses. One course gets
 * half its progress recorded and another gets full progress, so one course lands in each of the
 * three state tabs. The test then seeds a cached chapter file and its Realm row for the
 * not-started course and removes that course through the edit mode and the confirm dialog.
 * tearDown removes all three joins before logging out.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.MeActivity;
import cn.edu.pellazo.gx.chineseculture.activity.RecentLearnActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Recent learning (Me, first row) lists the joined courses by state with their counts, and drops a
 * course: the server forgets the join, its cached files and Realm rows go too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecentLearnJobTest {

    /**
     * The joins and progress must exist on the server before the Me screen asks for them, so they
     * are made here, ahead of any screen.
     */
    @Before
    public void setUp() {
        // the teacher's account, so the learning records stay out of the student's jobs
        Session.logIn("teacher", "teacher123");
        for (String id : new String[]{"c1", "c3", "c4"}) {
            Session.api("POST", "courses/" + id + "/join");
        }
        // Progress 50 keeps c1 in progress, which is why the first tab lists it.
        Session.api("POST", "courses/c1/outlines/o101/items/wk101/learning", "{\"progress\":50,\"breakpoint\":30}");
        // Progress 100 marks c4 as finished; c3 gets no record and stays not started.
        Session.api("POST", "courses/c4/outlines/o401/items/wk401/learning", "{\"progress\":100,\"breakpoint\":0}");
    }

    @After
    public void tearDown() {
        // Deleting joins that the test already dropped (c3) runs again here harmlessly from the
        // test's side, since api() returns error bodies instead of throwing.
        for (String id : new String[]{"c1", "c3", "c4"}) {
            Session.api("DELETE", "courses/" + id + "/join");
        }
        Session.logOutFromSettings();
    }

    /**
     * Reads titles from the adapter's items rather than from row views, so rows that are not laid
     * out are counted too; every item must be a Course, or the cast fails.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Course) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void coursesByStateAndDropOneWithItsCache() throws IOException {
        // a chapter of 唐诗三百首导读 cached as the cache screens keep it: its file and its Realm row
        String userId = Utils.getUserId(RuntimeEnvironment.getApplication());
        // The cache path follows the layout download root, user id, course title, outline id,
        // chapter name; the course folder is two levels above the file.
        File cached = new File(Utils.DOWNLOAD_PATH + userId + "/唐诗三百首导读/o301/将进酒");
        // The parent folders are created first, or Files.write would fail because they are
        // missing.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        // Realm writes need an open transaction; beginTransaction and commitTransaction bracket
        // the single upsert.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        CourseChapter chapter = new CourseChapter();
        // copyToRealmOrUpdate replaces any row with the same primary id, so a row left by an
        // earlier run is overwritten instead of duplicated.
        chapter.setPrimaryId("wk301o301");
        chapter.setUserId(userId);
        chapter.setCourseId("c3");
        chapter.setLocalPath(cached.getPath());
        chapter.setDownType(1);
        realm.copyToRealmOrUpdate(chapter);
        realm.commitTransaction();

        // Built directly rather than through Screens.open, so it is not closed by closeAll and is
        // destroyed at the end of the test.
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        // Row 0 of the Me list is the recent-learning entry.
        Screens.tapRow(me.get().findViewById(R.id.lv_person_item), 0);
        // Fails unless the tap started exactly this screen; the returned controller is destroyed
        // by hand below.
        ActivityController<RecentLearnActivity> recent = Screens.next(me.get(), RecentLearnActivity.class);
        RecentLearnActivity activity = recent.get();
        ListView list = activity.findViewById(R.id.lv_swipe_menu);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        TextView hint = activity.findViewById(R.id.tv_course_hint);
        // The hint is filled only after the server replies, so an empty hint means the counts have
        // not arrived yet.
        assertTrue(TestServer.waitFor(() -> hint.getText().length() > 0, 10_000));
        // the counts as the server holds them (other tests may have left the teacher more courses)
        JsonObject count = JsonParser.parseString(Session.api("GET", "guoxue/state/count")).getAsJsonObject();
        int pending = count.get("pending").getAsInt();
        // The cast binds to the float before the division, so the total is truncated first and
        // then divided as an integer; for example 125.0 becomes 125 and then 12 hours.
        assertEquals("已选" + count.get("count").getAsInt() + "门课程，共" + (int) count.get("allAcademicHour").getAsFloat() / 10
                + "学时；已完成" + count.get("haveClasshour").getAsInt() + "学时", hint.getText().toString());
        assertEquals("进行中(" + count.get("ongoing").getAsInt() + ")", tabs.getTabAt(0).getText().toString());
        assertEquals("已学完(" + count.get("complete").getAsInt() + ")", tabs.getTabAt(1).getText().toString());
        assertEquals("未开始(" + pending + ")", tabs.getTabAt(2).getText().toString());
        // The first tab is the in-progress one, which holds only c1's title among the three joined
        // courses.
        assertTrue(titles(list).contains("论语选读"));
        assertFalse(titles(list).contains("书法入门") || titles(list).contains("唐诗三百首导读"));
        // Selecting a tab triggers a new load, so the list is polled for the finished course
        // instead of checked at once.
        tabs.getTabAt(1).select();
        assertTrue(TestServer.waitFor(() -> titles(list).contains("书法入门"), 10_000));
        assertFalse(titles(list).contains("论语选读"));

        // not started: drop 唐诗三百首导读
        tabs.getTabAt(2).select();
        assertTrue(TestServer.waitFor(() -> titles(list).contains("唐诗三百首导读"), 10_000));
        // The operation toggle must be tapped before the rows' choice boxes are usable.
        Screens.tap(activity.findViewById(R.id.tv_base_operation));
        // The row index equals the title's position in the adapter, because the tall screen lays
        // out every row starting at position 0.
        Screens.tap(Screens.rows(list).get(titles(list).indexOf("唐诗三百首导读")).findViewById(R.id.iv_choice));
        Screens.tap(activity.findViewById(R.id.tv_delete));
        // The confirm dialog is its own activity, started by the delete tap and built from that
        // intent.
        ActivityController<MeDeleteDialog> dialog = Screens.next(activity, MeDeleteDialog.class);
        Screens.tap(dialog.get().findViewById(R.id.btn_sure));
        // The not-started count drops by one only once the server has answered the delete, so it
        // is polled.
        assertTrue(TestServer.waitFor(() -> ("未开始(" + (pending - 1) + ")").equals(tabs.getTabAt(2).getText().toString()), 10_000));
        assertEquals(pending - 1, list.getAdapter().getCount());
        assertFalse(titles(list).contains("唐诗三百首导读"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The joined list is fetched with a large page size so every joined course is in one
        // reply; the quoted id avoids matching longer ids.
        assertFalse(Session.api("GET", "my/courses/joined?page=1&size=400").contains("\"c3\""));
        // The grandparent of the chapter file is the course's title folder, so this checks that
        // the whole course folder went, not just the one file.
        assertFalse(cached.getParentFile().getParentFile().exists());
        // Every Realm chapter row for c3 must be gone, including the one seeded above.
        assertEquals(0, Realm.getDefaultInstance().where(CourseChapter.class).equalTo("courseId", "c3").findAll().size());
        // The child screen is destroyed before the Me screen that started it.
        recent.pause().stop().destroy();
        me.pause().stop().destroy();
    }
}
