package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.HomeSearchActivity;
import cn.edu.pellazo.gx.chineseculture.activity.HomeWebActivity;
import cn.edu.pellazo.gx.chineseculture.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bulletin list (HomeSearchActivity, opened from the home page's notice) lists and searches the
 * bulletins; a bulletin opens in HomeWebActivity with its content.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinsTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void searchFindsABulletinThatOpensWithItsContent() {
        TestServer.get();
        HomeSearchActivity search = Screens.open(HomeSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_list_view);
        // newest first, titles shown as text, not as their HTML
        assertTrue(TestServer.waitFor(() -> titles(list).containsAll(
                Arrays.asList("诗词诵读活动报名", "清明节放假通知", "国学经典课程全新上线")), 10_000));

        // a blank search is refused
        Screens.tap(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("清明");
        Screens.tap(search.findViewById(R.id.tv_search));
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000)); // the bulletin and "no more"
        List<String> found = titles(list);
        assertTrue(found.toString(), found.contains("清明节放假通知") && !found.contains("诗词诵读活动报名"));

        Screens.tap(list.getChildAt(0));
        Intent opened = shadowOf(search).getNextStartedActivity();
        HomeWebActivity bulletin = Screens.open(HomeWebActivity.class, opened);
        assertTrue(TestServer.waitFor(() -> Screens.texts(bulletin.findViewById(R.id.wv_notice_content))
                .toString().contains("清明节期间平台照常开放。"), 10_000));

        // HomeFragment.start opens a notice in the same screen
        HomeFragment.start(search, opened.getStringExtra(HomeWebActivity.EXTRA_SEARCH_ID));
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(HomeWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(opened.getStringExtra(HomeWebActivity.EXTRA_SEARCH_ID),
                started.getStringExtra(HomeWebActivity.EXTRA_SEARCH_ID));
    }

    /** The list's texts as read on screen (an HTML paragraph leaves line breaks after its text). */
    private static List<String> titles(View list) {
        List<String> out = new ArrayList<>();
        for (String text : Screens.texts(list)) {
            out.add(text.trim());
        }
        return out;
    }
}
