/*
 * Logs in as the student before the test. Afterwards it restores the server's assignments and logs
 * out through the settings screen, so the deletion does not persist. The test goes from the Me
 * screen's fourth row to the homework list. It taps the one item, grants the storage permission by
 * hand, and checks the saved file and the view intent. It then selects and deletes the item
 * through the confirm dialog. The class runs on a tall 360 by 1600 dp screen.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.MeActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyHomeworkActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * My homework (Me, fourth row) lists the submitted homework, downloads one (after the storage
 * permission is granted) and opens it, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeworkJobTest {

    @Before
    public void setUp() {
        Session.logIn("student", "student123");
    }

    @After
    public void tearDown() {
        // Puts the assignments back before logging out, undoing the delete done in the test.
        TestServer.get().restoreAssignments();
        Session.logOutFromSettings();
    }

    @Test
    public void listDownloadOpenAndDelete() throws IOException {
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        // Index 3 is the fourth row of the Me list.
        Screens.tapRow(me.get().findViewById(R.id.lv_person_item), 3);
        // The activity started by the tap is built from its recorded intent; both controllers are
        // destroyed at the end.
        ActivityController<MyHomeworkActivity> homework = Screens.next(me.get(), MyHomeworkActivity.class);
        MyHomeworkActivity activity = homework.get();
        ListView list = activity.findViewById(R.id.lv_swipe_menu);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10_000));
        // Only the row text's ending, a space and the title, is pinned. On failure the message
        // lists all the row texts.
        assertTrue(Screens.texts(Screens.rows(list).get(0)).toString(),
                Screens.texts(Screens.rows(list).get(0)).stream().anyMatch(t -> t.endsWith(" 学而篇读后感")));

        // the first tap asks for the storage permission; granted, the homework is saved and opened
        Screens.tapRow(list, 0);
        // The tap recorded a permission request. The test grants those permissions on the shadow
        // application and then delivers the result to the activity itself. The results array holds
        // two GRANTED entries for the permissions requested.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The download goes to FileUtil.HOMEWORK_PATH under the file's name; its existence is
        // polled since it is written asynchronously.
        File saved = new File(FileUtil.HOMEWORK_PATH, "xueer-notes.txt");
        assertTrue(TestServer.waitFor(saved::exists, 10_000));
        assertEquals("学而时习之：学习之后要按时温习，才能真正掌握。",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // Once saved, the activity starts a VIEW intent of type text/plain that points at the same
        // file name.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertTrue(open.getData().toString().endsWith("/xueer-notes.txt"));

        // Deletion takes three taps: the base operation toggle, the row's choice icon, then
        // delete, which starts the confirm dialog activity.
        Screens.tap(activity.findViewById(R.id.tv_base_operation));
        Screens.tap(Screens.rows(list).get(0).findViewById(R.id.iv_choice));
        Screens.tap(activity.findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> dialog = Screens.next(activity, MeDeleteDialog.class);
        Screens.tap(dialog.get().findViewById(R.id.btn_sure));
        // After confirming, the list empties, the success toast shows and the empty view becomes
        // visible.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 0, 10_000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cev_empty).getVisibility());
        // A page size of 400 fetches all of the student's assignments at once; zero total elements
        // confirms the server dropped it too.
        assertTrue(Session.api("GET", "my/courses/assignments?page=1&size=400").contains("\"totalElements\":0"));
        homework.pause().stop().destroy();
        me.pause().stop().destroy();
    }
}
