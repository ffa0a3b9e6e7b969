/*
 * Follows one material from download to deletion. The student joins c1 on the detail screen, opens
 * its materials and taps download. The test then binds FileDownloader's service and runs the
 * started DownloadFileService itself, since Robolectric starts neither on its own. Once the file
 * is on external storage, My resources is opened from the person menu, everything is chosen and
 * deleted, and the emptied list is checked. A final fresh screen shows which files in the user's
 * folder are listed.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyResourceActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.MyResourceEntity;
import cn.edu.pellazo.lcell.chineseculture.service.DownloadFileService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A joined course's materials (CourseMaterialActivity, from the course's info tab) are downloaded
 * into the user's folder, and My resources (MyResourceActivity, from MeFragment) lists, and deletes, them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesJobTest {

    @Before
    public void logIn() {
        TestServer.get();
        MeSteps.login("student", "student123");
        // Granted up front so the app's storage checks pass without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void leaveCourseAndLogOut() throws Exception {
        // the course was joined on the way: the server's state goes back as it was
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        // The token is read here, before MeSteps.logout below, while it is still stored; the
        // DELETE goes straight to the server with it.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/courses/c1/join").openConnection();
        c.setRequestMethod("DELETE");
        c.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
        // Reading the response code is what sends the request; its value is ignored.
        c.getResponseCode();
        c.disconnect();
        MeSteps.logout();
    }

    @Test
    public void materialsDownloadIntoMyResourcesAndAreDeletedThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the course's detail screen: join, then its materials
        Intent course = new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1");
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, course).setup();
        View join = detail.get().findViewById(R.id.btn_join);
        // The join button is shown once the detail has loaded for a user not yet in c1, and hidden
        // once the join has gone through.
        assertTrue(TestServer.waitFor(() -> join.isShown(), 10_000));
        MeSteps.click(join);
        assertTrue(TestServer.waitFor(() -> !join.isShown(), 10_000));
        MeSteps.click(detail.get().findViewById(R.id.rl_course_material));
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(CourseMaterialActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CourseMaterialActivity> materials = Robolectric.buildActivity(CourseMaterialActivity.class, next).setup();
        ListView list = materials.get().findViewById(R.id.lv_material);
        // The single row appears only after the materials have come from the server.
        assertTrue(TestServer.waitFor(() -> list.getChildCount() == 1, 10_000));
        View row = list.getChildAt(0);
        assertEquals("lunyu-selected.txt", ((TextView) row.findViewById(R.id.tv_material_name)).getText().toString());
        // Services started earlier are cleared, so the next one taken is the service that the
        // download tap starts.
        shadowOf(app).clearStartedServices();
        MeSteps.click(row.findViewById(R.id.tv_cloud_download));

        // the download runs in DownloadFileService through FileDownloader's own service
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        // Must come before the service runs, because FileDownloader binds to its own service, and
        // that bind connects only to a registered binder.
        bindFileDownloader(app);
        // startCommand hands the download intent to onStartCommand.
        ServiceController<DownloadFileService> service = Robolectric.buildService(DownloadFileService.class, download)
                .create().startCommand(0, 1);
        // Under external storage the file sits in Guoxue/Download, then the user's folder, then a
        // folder named after the course title.
        File saved = new File(Environment.getExternalStorageDirectory(), "Guoxue/Download/10001/论语选读/lunyu-selected.txt");
        // The download runs in the background, so the file's existence is polled for up to 15 s
        // before its exact text is compared.
        assertTrue("downloaded to " + saved, TestServer.waitFor(saved::isFile, 15_000));
        assertEquals("子曰：学而时习之，不亦说乎？有朋自远方来，不亦乐乎？",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        service.destroy();
        materials.pause().stop().destroy();
        detail.pause().stop().destroy();

        // My resources lists it; edit, choose all, delete, confirm
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        ListView menu = me.get().findViewById(R.id.lv_person_item);
        // Item 4 of the person menu starts My resources.
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        next = shadowOf(me.get()).getNextStartedActivity();
        assertEquals(MyResourceActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyResourceActivity> resources = Robolectric.buildActivity(MyResourceActivity.class, next).setup();
        MyResourceActivity activity = resources.get();
        ListView files = activity.findViewById(R.id.lv_swipe_menu);
        // Read without waiting: the downloaded file is listed as soon as the screen is set up.
        assertEquals(1, files.getAdapter().getCount());
        MeSteps.click(activity.findViewById(R.id.tv_edit));
        MeSteps.click(activity.findViewById(R.id.rl_choice));
        MeSteps.click(activity.findViewById(R.id.tv_delete));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeDeleteDialog.class.getName(), confirm.getComponent().getClassName());
        ActivityController<MeDeleteDialog> dialog = Robolectric.buildActivity(MeDeleteDialog.class, confirm).setup();
        // With the one file chosen, the confirmation asks about one resource.
        assertEquals("确定删除这一个资源吗？", ((TextView) dialog.get().findViewById(R.id.tv_message)).getText().toString());
        MeSteps.click(dialog.get().findViewById(R.id.btn_sure));
        // The deletion takes effect at once: the file is gone, the list is empty and the empty
        // view shows, all without polling.
        assertFalse(saved.exists());
        assertEquals(0, files.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cev_empty).getVisibility());
        dialog.pause().stop().destroy();
        resources.pause().stop().destroy();
        me.pause().stop().destroy();

        // a file saved straight into the user's folder is listed; a download not finished (.temp) is not
        File plain = new File(saved.getParentFile().getParentFile(), "notes.txt");
        // Two levels up from the saved file is the user's folder, above the course folder.
        Files.write(plain.toPath(), "温故而知新".getBytes(StandardCharsets.UTF_8));
        // Sixteen zero bytes named as an unfinished download of the same file, inside the course
        // folder.
        Files.write(new File(saved.getParentFile(), "lunyu-selected.txt.temp").toPath(), new byte[16]);
        resources = Robolectric.buildActivity(MyResourceActivity.class).setup();
        ListView listed = resources.get().findViewById(R.id.lv_swipe_menu);
        // Exactly one entry, notes.txt: neither the .temp file nor the folder holding it is
        // listed.
        assertEquals(1, listed.getAdapter().getCount());
        assertEquals(plain, ((MyResourceEntity) listed.getAdapter().getItem(0)).getFile());
        resources.pause().stop().destroy();
    }

    /** Lets FileDownloader's bindService reach its download service, as the system would. */
    private static void bindFileDownloader(Application app) {
        // the card has room: FileDownloader checks the free space first
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
        // The service FileDownloader binds to is created here, and its onBind binder is registered
        // for that component, so a later bindService to it connects with this binder.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloader.onBind(bind));
    }
}
