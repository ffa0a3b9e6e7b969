package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeNoticeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeStarDetailsActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeWebActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity;
import cn.edu.pellazo.lcell.chineseculture.fragment.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * From the home tab (HomeFragment in the tabbed home MainActivity): its notice bar shows the
 * bulletins, a notice opens its text (HomeWebActivity); the bulletin board (HomeNoticeActivity, the
 * HomeSearchActivity list) searches them; the study stars open HomeStarDetailsActivity, which has no data
 * source and shows its empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinsJobTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void noticesOpenSearchAndStars() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = home.get();
        ViewFlipper notices = activity.findViewById(R.id.vf_notice);
        assertTrue(TestServer.waitFor(() -> notices.getChildCount() == 3, 10_000));

        // the newest notice opens its text
        MeSteps.click(notices.getChildAt(0).findViewById(R.id.tv_notice_text));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("诗词诵读活动报名 | 欢迎参加校园诗词诵读活动。", bulletinShown(opened));
        // HomeFragment.start opens a notice the same way
        HomeFragment.start(activity, opened.getStringExtra(HomeWebActivity.EXTRA_SEARCH_ID));
        assertEquals("诗词诵读活动报名 | 欢迎参加校园诗词诵读活动。", bulletinShown(shadowOf(activity).getNextStartedActivity()));

        // the bulletin board lists all three; a search keeps the matching one, which opens
        MeSteps.click(activity.findViewById(R.id.ll_notice_img));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeNoticeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeNoticeActivity> board = Robolectric.buildActivity(HomeNoticeActivity.class, next).setup();
        RecyclerView list = board.get().findViewById(R.id.rv_list_view);
        assertTrue(TestServer.waitFor(() -> rows(list) == 3, 10_000));
        ((EditText) board.get().findViewById(R.id.et_search)).setText("清明");
        MeSteps.click(board.get().findViewById(R.id.tv_search));
        assertTrue(TestServer.waitFor(() -> rows(list) == 1, 10_000));
        MeSteps.click(list.getChildAt(0));
        assertEquals("清明节放假通知 | 清明节期间平台照常开放。", bulletinShown(shadowOf(board.get()).getNextStartedActivity()));
        board.pause().stop().destroy();

        // the study stars row
        ViewGroup stars = activity.findViewById(R.id.ll_studystar);
        MeSteps.click(stars);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeStarDetailsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeStarDetailsActivity> star = Robolectric.buildActivity(HomeStarDetailsActivity.class, next).setup();
        assertEquals("学习之星", ((TextView) star.get().findViewById(R.id.tv_title)).getText().toString());
        star.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** Bulletin rows shown (the list's load-more footer aside). */
    private static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_ann) != null) {
                rows++;
            }
        }
        return rows;
    }

    /** Opens the bulletin screen the intent names; its title and text once loaded. */
    private static String bulletinShown(Intent intent) {
        assertEquals(HomeWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeWebActivity> web = Robolectric.buildActivity(HomeWebActivity.class, intent).setup();
        TextView title = web.get().findViewById(R.id.tv_notice_title);
        TextView content = web.get().findViewById(R.id.wv_notice_content);
        TestServer.waitFor(() -> content.getText().length() > 0, 10_000);
        String shown = title.getText().toString().trim() + " | " + content.getText().toString().trim();
        web.pause().stop().destroy();
        return shown;
    }
}
