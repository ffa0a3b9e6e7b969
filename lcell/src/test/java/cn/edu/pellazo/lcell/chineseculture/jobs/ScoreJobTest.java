package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyScoreActivity;
import cn.edu.pellazo.lcell.chineseculture.fragment.MyScoreFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The course player's score tab (MyScoreFragment2) shows the learned/total lecture count and the
 * course's activities, the user's handed-in assignment marked done. MyScoreActivity has no data source
 * (nothing starts it; it shows fixed figures): only that it opens with its credit summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {

    @Before
    public void logIn() {
        TestServer.get();
        MeSteps.login("student", "student123");
    }

    @After
    public void logOut() {
        MeSteps.logout();
    }

    @Test
    public void scoreTabShowsProgressAndActivities() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CoursePlayActivity> player = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c1", 0, false)).setup();
        TabLayout tabs = player.get().findViewById(R.id.tab_course);
        tabs.getTabAt(3).select();
        View score = player.get().getSupportFragmentManager().findFragmentById(R.id.fl_container)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyScoreFragment2).findFirst().get().getView();
        TextView learned = score.findViewById(R.id.tv_learned);
        ListView activities = score.findViewById(R.id.lv_my_score);
        // c1 has three released lectures, none learned yet; its activities: an assignment the student
        // handed in and a discussion
        assertTrue(TestServer.waitFor(() -> "（0/3讲）".equals(learned.getText().toString()), 10_000));
        assertEquals(2, activities.getAdapter().getCount());
        View assignment = activities.getChildAt(0);
        assertEquals("《学而篇》读后感", ((TextView) assignment.findViewById(R.id.tv_commit_name)).getText().toString());
        ImageView done = assignment.findViewById(R.id.iv_commit_img);
        assertEquals(R.drawable.gx_course_icon_happy, shadowOf(done.getDrawable()).getCreatedFromResId());
        player.pause().stop().destroy();

        ActivityController<MyScoreActivity> credits = Robolectric.buildActivity(MyScoreActivity.class).setup();
        assertEquals("总学分：100", ((TextView) credits.get().findViewById(R.id.tv_total_score)).getText().toString());
        // the rows under the chart show their texts
        ListView rows = credits.get().findViewById(R.id.lv_swipe_menu);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("test", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_score_detail)).getText().toString());
        credits.pause().stop().destroy();
    }
}
