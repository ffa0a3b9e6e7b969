/*
 * Drives the course detail screen end to end against the shared test server. A logged-in student
 * opens a course, and the test waits for the info and chapter texts. It then switches to the third
 * tab for progress and activities, taps join, and confirms the join through the course API. The
 * after-hook withdraws from c1 and logs out, so every run starts with the course not joined; the
 * check that the join button is visible depends on that.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The course detail screen: info, chapters, progress and activities; joining the course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CourseDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Only touched here so the server exists before any activity in the class makes a request.
        TestServer.get();
    }

    @After
    public void dropCourseAndLogOut() throws Exception {
        // Runs even when the test fails midway, so a join made by the test never carries into the
        // next test; execute blocks until the server replies.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        MeSteps.logout();
    }

    @Test
    public void courseDetailShowsInfoChaptersProgressAndJoins() throws Exception {
        MeSteps.login("student", "student123");
        Intent intent = Screens.openCourse("guoxue-jd10j", 0);
        // setup takes the activity through create, start and resume, so its network loads are
        // already under way when the waits below begin.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // 详情 and 章节
        boolean shown = TestServer.waitFor(() -> Screens.texts(root).containsAll(List.of("35人学习", "学而篇", "学而时习之")),
                20_000);
        // The failure message lists every text in the window, which shows what did load when the
        // expected texts are missing.
        assertTrue("shown: " + Screens.texts(root), shown);
        // 进度: the learning progress and the course's activities
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(2).select();
        shown = TestServer.waitFor(() -> Screens.texts(root).containsAll(List.of("（0/3讲）", "作业提交: 《学而篇》读后感")),
                20_000);
        assertTrue("shown: " + Screens.texts(root), shown);

        View join = detail.findViewById(R.id.btn_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // The button is hidden once the join goes through, so waiting for GONE is the on-screen
        // sign that the server accepted it.
        assertTrue(TestServer.waitFor(() -> join.getVisibility() == View.GONE, 20_000));
        // Reads the course back with a blocking first(), so the join is checked on the server side
        // and not just on screen.
        Course course = RetrofitClient.createApi(CourseDetailServer.class).getCourse("c1").toBlocking().first();
        assertTrue(course.isJoined());
    }
}
