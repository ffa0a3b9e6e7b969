/*
 * Runs the course detail screen end to end against the stub server. A logged-in student opens one
 * course type's list and taps its only course. The test builds the detail activity from the intent
 * that tap recorded. It then polls for the info tab's web page, the chapter rows and the progress
 * tab's rows, taps join, and checks both the button and the server's own course record. The @After
 * hook closes the screens, removes the c1 choice and logs out, so the join does not carry into
 * other tests.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A course's detail screen (info, chapters, progress with its activities) and joining it. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropAndLogOut() throws Exception {
        Screens.closeAll();
        // Undoes the join. It runs before logging out, while the student session is still set. Its
        // response is not checked, so it also runs harmlessly after a test that failed before
        // joining.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        Session.logOut();
    }

    @Test
    public void detailTabsShowTheCourseAndJoiningIt() throws Exception {
        // Makes sure the stub server is up before any screen sends a request.
        TestServer.get();
        Session.logIn("student", "student123");
        Intent toList = new Intent(app, CourseActivity.class).putExtra(CourseActivity.EXTRA_TYPE_ID, "guoxue-jd10j");
        CourseActivity courses = Screens.open(CourseActivity.class, toList);
        RecyclerView list = courses.findViewById(R.id.rv_course);
        // The list loads asynchronously, so the test polls for up to ten seconds until exactly one
        // course of this type has arrived.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000));
        Screens.tap(Screens.row(list, 0));
        // Robolectric records started activities instead of launching them, so the detail screen
        // is opened by hand from the intent the row tap produced.
        Intent toDetail = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        CourseDetailActivity detail = Screens.open(CourseDetailActivity.class, toDetail);
        View join = detail.findViewById(R.id.btn_join);
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter);
        assertTrue("info", TestServer.waitFor(() -> infoHtml(detail).contains("王老师，中学历史教师"), 10_000));
        // The adapter can still be null while chapters load, so it is checked before any row text
        // is read.
        assertTrue("chapters", TestServer.waitFor(() -> chapters.getAdapter() != null
                && Screens.rowsText(chapters).contains("为政篇"), 10_000));
        String rows = Screens.rowsText(chapters);
        assertTrue(rows, rows.contains("学而篇") && rows.contains("吾日三省吾身") && rows.contains("为政以德"));

        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(2).select();
        // This is looked up after the third tab (index 2) is selected, and the wait below covers
        // the progress rows arriving.
        RecyclerView progress = detail.findViewById(R.id.recycler);
        assertTrue("progress and activities", TestServer.waitFor(() -> {
            String text = Screens.rowsText(progress);
            return text.contains("（0/3讲）") && text.contains("作业提交: 《学而篇》读后感");
        }, 10_000));
        // Before joining, the button must be visible; after the tap, the wait requires it to be
        // GONE and isJoin to be true together.
        assertEquals(View.VISIBLE, join.getVisibility());

        Screens.tap(join);
        assertTrue("joined", TestServer.waitFor(() -> join.getVisibility() == View.GONE && detail.isJoin(), 10_000));
        // Reads the course back straight from the server, so the final check does not rest on the
        // screen's own state.
        Course course = RetrofitClient.createApi(CourseService.class).getCourse("c1").execute().body();
        assertTrue("the server holds the join", course.isJoined());
    }

    /** The page the info tab's web view was given. */
    private static String infoHtml(CourseDetailActivity detail) {
        // The web view is found by type anywhere under the view pager rather than by id.
        WebView web = find(detail.findViewById(R.id.vp_course), WebView.class);
        // Returns an empty string until a web view exists and has been given data, so the polling
        // lambda keeps waiting instead of throwing.
        if (web == null || shadowOf(web).getLastLoadData() == null) {
            return "";
        }
        return shadowOf(web).getLastLoadData().data;
    }

    /**
     * Depth-first, pre-order search. It returns the view itself if it matches, otherwise the first
     * match among the children in index order, or null. For example, a pager holding a layout with
     * a TextView and then a WebView visits the pager, the layout and the TextView, then returns
     * the WebView.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
