/*
 * Follows a student's homework through three screens against the test server: the play screen's
 * assignments tab, the hand-in list for course c1, and my homework reached from the personal page.
 * Setup logs in and grants the storage permissions. Tear-down has the server restore the seeded
 * assignment that the test deletes, then logs out. The delete goes through edit mode, a row
 * selection and a confirm dialog, and is checked both on screen and through the server's
 * assignments endpoint.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.click;
import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.serverGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyHomeworkActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.WorkSubmitActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;
import cn.edu.pellazo.lcell.chineseculture.fragment.CourseWorkSubmitFragment;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
 * The course's assignments on the play screen's 作业 tab and the hand-in list; my homework lists
 * the handed-in work, downloads one and opens it, deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MeSteps.login("student", "student123");
        // Granted before any screen opens, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // the seed's handed-in assignment, which the test deletes and other jobs show
        TestServer.get().restoreAssignments();
        MeSteps.logout();
    }

    @Test
    public void listDownloadAndDeleteHomework() throws IOException {
        // 论语选读 → 作业 tab: the course's activities
        Intent playIntent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", "c1")
                .putExtra("progress", 0).putExtra("isAudio", false);
        // The extras open course c1 at progress 0 as video.
        ActivityController<CoursePlayActivity> play = Robolectric.buildActivity(CoursePlayActivity.class, playIntent).setup();
        CourseWorkSubmitFragment work = null;
        // the tabs are pages of the course fragment, kept in its own fragment manager
        Fragment course = play.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The loop keeps the last CourseWorkSubmitFragment found among the course fragment's
        // children.
        for (Fragment f : course.getChildFragmentManager().getFragments()) {
            if (f instanceof CourseWorkSubmitFragment) {
                work = (CourseWorkSubmitFragment) f;
            }
        }
        ListAdapter activities = ((ListView) work.getView().findViewById(R.id.rv_work_submit)).getAdapter();
        // The seed gives c1 two activities, the first titled 《学而篇》读后感.
        assertTrue("activities listed", TestServer.waitFor(() -> activities.getCount() == 2, 10_000));
        assertEquals("《学而篇》读后感", ((KgActivity) activities.getItem(0)).getActivity().getTitle());
        play.pause().stop().destroy();

        // the course's hand-ins
        ActivityController<WorkSubmitActivity> handIns = Robolectric.buildActivity(WorkSubmitActivity.class,
                new Intent(app, WorkSubmitActivity.class).putExtra(WorkSubmitActivity.EXTRA_SEARCH_ID, "c1")).setup();
        // WorkSubmitActivity receives the course id through EXTRA_SEARCH_ID.
        ListView handInList = handIns.get().findViewById(R.id.lv_work_submit);
        assertTrue("hand-ins listed", TestServer.waitFor(() -> handInList.getAdapter() != null
                && handInList.getAdapter().getCount() == 2, 10_000));
        // Row 1 holds the hand-in title as a plain string, so the item is compared directly.
        assertEquals("学而篇读后感", handInList.getAdapter().getItem(1));
        handIns.pause().stop().destroy();

        // 我的 → 我的作业: open the one handed in, then delete it
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        ((ListView) me.get().findViewById(R.id.lv_person_item)).performItemClick(null, 3, 3);
        // Position 3 of the personal list opens my homework, and the intent it started is built
        // into its own activity.
        ActivityController<MyHomeworkActivity> homework = Robolectric.buildActivity(MyHomeworkActivity.class,
                shadowOf(me.get()).getNextStartedActivity()).setup();
        MyHomeworkActivity screen = homework.get();
        ListView list = screen.findViewById(R.id.lv_swipe_menu);
        // Before the delete, the student has exactly one handed-in item.
        assertTrue("homework listed", TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10_000));
        assertEquals("学而篇读后感", ((AssignmentItem) list.getAdapter().getItem(0)).getTitle());
        // The tap downloads the file before opening it, so the view intent is polled for; the
        // one-element array lets the lambda hand that intent out.
        list.performItemClick(null, 0, 0);
        Intent[] view = new Intent[1];
        assertTrue("opened", TestServer.waitFor(() -> (view[0] = shadowOf(screen).getNextStartedActivity()) != null, 10_000));
        // The file is offered through the app's FileProvider authority as text/plain and is saved
        // under the homework download folder with its own name.
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("text/plain", view[0].getType());
        assertEquals("cn.edu.pellazo.lcell.chineseculture.fileProvider", view[0].getData().getAuthority());
        assertEquals("xueer-notes.txt", view[0].getData().getLastPathSegment());
        File saved = new File(FileUtil.getMyDefaultCacheabsolute_dir("Download/homework"), "xueer-notes.txt");
        // Compared as UTF-8 text, so the file must have been written in full.
        assertEquals("学而时习之：学习之后要按时温习，才能真正掌握。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Edit mode, then the row's selection, then delete: this order leads to the confirm
        // dialog.
        click(screen.findViewById(R.id.tv_edit));
        click(screen.findViewById(R.id.rl_choice));
        click(screen.findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> confirm = Robolectric.buildActivity(MeDeleteDialog.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        // Confirming in the dialog sends the delete; the list empties and the success toast
        // follows.
        click(confirm.get().findViewById(R.id.btn_sure));
        assertTrue("deleted", TestServer.waitFor(() -> list.getAdapter().getCount() == 0, 10_000));
        assertEquals(app.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
        // The server side is checked too: a page of up to 400 assignments must come back with an
        // empty content array.
        assertEquals(0, serverGet("my/courses/assignments?page=1&size=400").getAsJsonObject().getAsJsonArray("content").size());
        // Both activities are destroyed here; the after-hook then restores the deleted assignment.
        homework.pause().stop().destroy();
        me.pause().stop().destroy();
    }
}
