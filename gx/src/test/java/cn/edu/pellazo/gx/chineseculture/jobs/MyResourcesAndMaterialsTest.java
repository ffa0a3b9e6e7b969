package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.BookDetailActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MeActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyResourceActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.service.DownloadFileService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Job 7: a course's materials and recommended books (CourseMaterialActivity, BookDetailActivity), a
 * material downloaded by DownloadFileService, then listed and deleted in My resources (MyResourceActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyResourcesAndMaterialsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSession.logIn("student", "student123");
        // a device with storage granted and room on it, and FileDownloader's service bound as the system would
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10_000, 10_000, 10_000);
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        // binding the service in this one process took the app's receiver of download messages (on a device
        // the service has a process and a message flow of its own): the app gets it back
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl()
                .setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    @After
    public void tearDown() throws Exception {
        AppSession.call("DELETE", "/api/courses/c1/join");
        AppSession.logOut();
    }

    @Test
    public void materialDownloadsIntoMyResourcesAndIsDeletedThere() {
        // on the page of 论语选读 (which recommends books) the student joins, then opens the course materials
        Intent coursePage = new Intent(app, CourseDetailActivity.class);
        coursePage.putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1");
        CourseDetailActivity course = AppSession.open(CourseDetailActivity.class, coursePage);
        TestServer.waitFor(() -> false, 1_000);
        AppSession.tap(course.findViewById(R.id.btn_join));
        assertTrue(TestServer.waitFor(course::isJoin, 5_000));
        AppSession.tap(course.findViewById(R.id.rl_course_material));
        CourseMaterialActivity materials = AppSession.open(CourseMaterialActivity.class,
                shadowOf(app).getNextStartedActivity());
        ListView materialList = materials.findViewById(R.id.lv_material);
        ListView bookList = materials.findViewById(R.id.lv_recommend_book);
        assertTrue(TestServer.waitFor(() -> materialList.getChildCount() == 1 && bookList.getCount() == 2, 10_000));
        assertEquals("lunyu-selected.txt", text(materialList.getChildAt(0), R.id.tv_material_name));

        // a recommended book's detail page
        AppSession.tap(bookList.getChildAt(0).findViewById(R.id.tv_check_detail));
        BookDetailActivity book = AppSession.open(BookDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        TestServer.waitFor(() -> false, 500);
        assertEquals("论语译注", text(book.getWindow().getDecorView(), R.id.tv_book_name));
        assertEquals("作者: 杨伯峻", text(book.getWindow().getDecorView(), R.id.tv_author_name));

        // download the material: the service saves it where My resources looks, and the row shows it downloaded
        shadowOf(app).clearStartedServices();
        AppSession.tap(materialList.getChildAt(0).findViewById(R.id.tv_cloud_download));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        File saved = new File(MyResourceActivity.DOWNLOAD_PATH + "10001/论语选读/lunyu-selected.txt");
        assertTrue(TestServer.waitFor(() -> saved.isFile()
                && materialList.getChildAt(0).findViewById(R.id.tv_downloaded).getVisibility() == View.VISIBLE, 15_000));

        // My resources, from the Me page's list, lists the file with its course and deletes it
        MeActivity me = AppSession.open(MeActivity.class);
        ListView meList = me.findViewById(R.id.lv_person_item);
        meList.performItemClick(meList.getChildAt(4), 4, 4);
        MyResourceActivity resources = AppSession.open(MyResourceActivity.class,
                shadowOf(app).getNextStartedActivity());
        ListView resourceList = resources.findViewById(R.id.lv_swipe_menu);
        TestServer.waitFor(() -> resourceList.getChildCount() == 1, 2_000);
        assertTrue(AppSession.shownTexts(resourceList).containsAll(
                java.util.Arrays.asList("lunyu-selected.txt", app.getString(R.string.label_come_from, "论语选读"))));
        AppSession.tap(resources.findViewById(R.id.tv_base_operation));
        AppSession.tap(resources.findViewById(R.id.rl_choice));
        AppSession.tap(resources.findViewById(R.id.tv_delete));
        MeDeleteDialog confirm = AppSession.open(MeDeleteDialog.class,
                shadowOf(resources).getNextStartedActivity());
        AppSession.tap(confirm.findViewById(R.id.btn_sure));
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, resources.findViewById(R.id.cev_empty).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
