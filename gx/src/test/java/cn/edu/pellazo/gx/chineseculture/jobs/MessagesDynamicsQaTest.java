/*
 * Drives three personal-list screens under Robolectric and checks their text and list counts. The
 * message and dynamics pages share clearsAfterConfirming, which reads the toolbar and counts the
 * rows. It then taps the clear control, confirms in the delete dialog that the page starts, and
 * checks that the list ends empty and that a second clear gives a toast. The Q&A screen is checked
 * for its two tab titles and for its second tab's row count and first item. It is also checked
 * that clicking a row starts the detail activity.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.AnsQuesDetailActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MsgNotifyActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyDynamicActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyQueAnsActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Messages (MsgNotifyActivity) and my dynamics (MyDynamicActivity) list their entries and clear them
 * after the delete dialog; my Q&A (MyQueAnsActivity) switches between questions and answers and opens one in
 * AnsQuesDetailActivity. The code has no endpoint or store for any of them: the lists are its placeholder rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesDynamicsQaTest {

    @After
    public void tearDown() {
        // Runs after the test whether it passed or failed, so activities and dialogs opened
        // through Screens.open do not survive into the next test.
        Screens.closeAll();
    }

    @Test
    public void listsShowAndClearAndQaOpensADetail() {
        // The message page clears with tv_clear, while the dynamics page uses tv_edit as its clear
        // control. Each call passes its own toolbar title and the exact question its dialog must
        // show.
        clearsAfterConfirming(Screens.open(MsgNotifyActivity.class),
                R.id.tv_clear, "消息通知", "确定清空所有消息吗？");
        clearsAfterConfirming(Screens.open(MyDynamicActivity.class),
                R.id.tv_edit, "我的动态", "确定清空所有动态吗？");

        MyQueAnsActivity qa = Screens.open(MyQueAnsActivity.class);
        TabLayout tabs = qa.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("我的提问", "我的答疑"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        // Selecting tab 1 swaps the same lv_swipe_menu list over to the answers, which has 20
        // placeholder rows.
        tabs.getTabAt(1).select();
        ListView answers = qa.findViewById(R.id.lv_swipe_menu);
        assertEquals(20, answers.getCount());
        assertEquals("加载我的答疑信息", answers.getAdapter().getItem(0));
        // Clicking position 0 makes the Q&A page start an activity. Its intent is taken from the
        // page's own shadow, and the detail page built from it must show its title somewhere in
        // its window.
        answers.performItemClick(answers.getChildAt(0), 0, 0);
        AnsQuesDetailActivity detail = Screens.open(AnsQuesDetailActivity.class,
                shadowOf(qa).getNextStartedActivity());
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("答疑详情"));
    }

    /** The page shows its title and rows; clearing asks first, empties the list, then has nothing to clear. */
    private static void clearsAfterConfirming(Activity page, int clearId, String title, String question) {
        assertTrue(Screens.texts(page.findViewById(R.id.toolbar)).containsAll(Arrays.asList(title, "清空")));
        ListView list = page.findViewById(R.id.lv_swipe_menu);
        // Both pages start with 15 placeholder rows.
        assertEquals(15, list.getCount());

        Screens.tap(page.findViewById(clearId));
        // The confirmation is an activity started by the page itself, so its intent is read from
        // the page's shadow rather than the application's.
        MeDeleteDialog confirm = Screens.open(MeDeleteDialog.class,
                shadowOf(page).getNextStartedActivity());
        assertEquals(question, ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        Screens.tap(confirm.findViewById(R.id.btn_sure));
        // The same ListView reference is checked again after confirming. Clearing must therefore
        // empty the adapter behind this view, not put a new list in its place.
        assertEquals(0, list.getCount());

        // With nothing left, the same control is expected to answer with a toast instead of asking
        // again.
        Screens.tap(page.findViewById(clearId));
        assertEquals("暂无可清空的内容", ShadowToast.getTextOfLatestToast());
    }
}
