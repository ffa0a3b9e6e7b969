/*
 * Logs in as the student before each test; afterwards it closes the screens and logs out through
 * the settings screen. The single test reads the score tab of course c1, then the credit screen.
 * It matches visible texts gathered by Screens.texts and the values of the pie chart's slices.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyScoreActivity;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The course page's "my score" tab (MyScoreFragment2) lists the course's assignments and the lectures
 * learned; MyScoreActivity draws its credit chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Session.logIn("student", "student123");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        Session.logOutFromSettings();
    }

    @Test
    public void scoreTabShowsAssignmentsAndProgressAndTheChartItsCredits() {
        CoursePlayActivity course = Screens.open(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c1", 0, false));
        TabLayout tabs = course.findViewById(R.id.tab_course);
        Screens.selectTab(tabs, "我的成绩");
        View scoreTab = course.findViewById(R.id.sv_progress);
        // 论语选读 has one assignment (la101) and three released lectures, none learned yet
        assertTrue(TestServer.waitFor(() -> scoreTab.getVisibility() == View.VISIBLE
                && Screens.texts(scoreTab).containsAll(Arrays.asList("《学而篇》读后感", "（0/3讲）")), 10_000));

        // Not waited for: the credit texts are expected as soon as Screens.open returns.
        MyScoreActivity credits = Screens.open(MyScoreActivity.class);
        assertTrue(Screens.texts(credits.getWindow().getDecorView())
                .containsAll(Arrays.asList("总学分：100", "已修学分：60", "未修学分：40")));
        List<SliceValue> slices = ((PieChartView) credits.findViewById(R.id.pc_chart)).getPieChartData().getValues();
        assertEquals(2, slices.size());
        // The slices follow the credit texts: 60 earned first, then 40 remaining, adding up to the
        // total of 100.
        assertEquals(60f, slices.get(0).getValue(), 0f);
        assertEquals(40f, slices.get(1).getValue(), 0f);
        // the rows under the chart show their texts
        View row = Screens.rows(credits.findViewById(R.id.lv_swipe_menu)).get(1);
        assertEquals("test", ((TextView) row.findViewById(R.id.tv_score_detail)).getText().toString());
    }
}
