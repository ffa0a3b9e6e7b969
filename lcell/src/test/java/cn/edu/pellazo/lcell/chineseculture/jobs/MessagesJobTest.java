/*
 * Checks the messages, dynamics and Q&A screens, which show placeholder rows. clearAll builds a
 * screen, taps its clear control, builds the MeDeleteDialog that tap started and confirms it. It
 * then checks that the same list is now empty and that a second clear only shows a toast. The test
 * runs that for two screens, then switches the Q&A tab and follows a row into its detail screen.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.AnsQuesDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MsgNotifyActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyDynamicActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyQueAnsActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages, dynamics and Q&amp;A screens have no endpoint or data source in the code and nothing
 * starts them: they fill their lists with placeholder rows. What they do: messages and dynamics are cleared
 * after the delete dialog's confirmation (a second clear has nothing left); a Q&amp;A tab refills the list
 * and a row opens the detail screen of that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Test
    public void messagesAndDynamicsClearAndQuestionsOpenTheirDetail() {
        // Each screen has its own clear control id and confirmation question, so both are passed
        // in.
        clearAll(MsgNotifyActivity.class, R.id.tv_clear, "确定清空全部消息吗？");
        clearAll(MyDynamicActivity.class, R.id.tv_edit, "确定清空全部动态吗？");

        ActivityController<MyQueAnsActivity> qa = Robolectric.buildActivity(MyQueAnsActivity.class).setup();
        ListView list = qa.get().findViewById(R.id.lv_swipe_menu);
        ((TabLayout) qa.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals("加载我的答疑信息", list.getAdapter().getItem(0));
        // Clicks row 0 with position and id 0. The detail intent the listener starts is then read
        // back from the shadow.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(qa.get()).getNextStartedActivity();
        assertEquals(AnsQuesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the recorded intent and checked by its title.
        ActivityController<AnsQuesDetailActivity> detail = Robolectric.buildActivity(AnsQuesDetailActivity.class, next).setup();
        assertEquals("答疑详情", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        detail.pause().stop().destroy();
        qa.pause().stop().destroy();
    }

    /**
     * Works for any activity whose list has the id lv_swipe_menu. The dialog is an activity, so it
     * is found as a started intent, not in the view tree.
     */
    private static void clearAll(Class<? extends Activity> screen, int clearId, String question) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_swipe_menu);
        // Both screens start with 15 placeholder rows.
        assertEquals(15, list.getAdapter().getCount());
        MeSteps.click(activity.findViewById(clearId));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeDeleteDialog.class.getName(), confirm.getComponent().getClassName());
        ActivityController<MeDeleteDialog> dialog = Robolectric.buildActivity(MeDeleteDialog.class, confirm).setup();
        assertEquals(question, ((TextView) dialog.get().findViewById(R.id.tv_message)).getText().toString());
        MeSteps.click(dialog.get().findViewById(R.id.btn_sure));
        dialog.pause().stop().destroy();
        // The same list object is checked after the dialog is gone, so the confirmation must have
        // emptied the screen's adapter itself.
        assertEquals(0, list.getAdapter().getCount());
        MeSteps.click(activity.findViewById(clearId));
        // With nothing left, a second tap shows this toast; no dialog is checked for this time.
        assertEquals("暂无可清空的内容", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
