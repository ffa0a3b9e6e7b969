/*
 * Runs against the test server as a logged-in student. The first test joins course c1, opens its
 * materials and a recommended book, and downloads the only material through DownloadFileService
 * into MyResourceActivity.DOWNLOAD_PATH. It then finds and deletes that material in My resources,
 * reached from the Me page. The second test drops files straight into the download folder and
 * expects only the finished one to be listed. setUp grants storage, registers free space and binds
 * FileDownloader's service in-process. tearDown unbinds and destroys that service, takes the
 * student out of c1 on the server, closes the screens and logs out, so each test starts unjoined.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * A course's materials and recommended books (CourseMaterialActivity, BookDetailActivity), a
 * material downloaded by DownloadFileService, then listed and deleted in My resources (MyResourceActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyResourcesAndMaterialsTest {

    /**
     * The application, used for shadow lookups of the activities and services that the pages
     * start.
     */
    private Application app;
    /**
     * Built in setUp and kept so that tearDown can destroy it after FileDownloader has unbound
     * from it.
     */
    private ServiceController<FileDownloadService.SeparateProcessService> downloader;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Session.logIn("student", "student123");
        // a device with storage granted and room on it, and FileDownloader's service bound as the system would
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // (the download folder was fixed when the app first loaded, in the external storage of that test)
        ShadowStatFs.registerStats(MyResourceActivity.DOWNLOAD_PATH, 10_000, 10_000, 10_000);
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create();
        // Answering the bind intent with the Binder from the service's own onBind lets
        // FileDownloader connect to the service inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), downloader.get().onBind(bind));
        // the service and the app share one process here, and one message flow: the new service took it over, but
        // its messages must reach the app's side (as they do when the app starts its first download after this)
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
        downloader.destroy();
        // Leaving c1 on the server means the next run again sees a student who has not joined,
        // which the first test's toast check depends on.
        Session.api("DELETE", "courses/c1/join");
        Screens.closeAll();
        Session.logOutFromSettings();
    }

    @Test
    public void materialDownloadsIntoMyResourcesAndIsDeletedThere() {
        // on the page of 论语选读 (which recommends books) the student joins, then opens the course materials
        Intent coursePage = new Intent(app, CourseDetailActivity.class);
        coursePage.putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1");
        CourseDetailActivity course = Screens.open(CourseDetailActivity.class, coursePage);
        assertTrue(TestServer.waitFor(() -> Screens.texts(course.getWindow().getDecorView()).contains("论语选读"), 10_000));
        // materials are for joined students only
        Screens.tap(course.findViewById(R.id.rl_course_material));
        assertEquals("请先加入学习，然后才能查看拓展材料呦!", ShadowToast.getTextOfLatestToast());
        // Null proves that the material tap started nothing before joining. These pages start
        // their activities through the application, so the application's queue is the one checked.
        assertNull(shadowOf(app).getNextStartedActivity());
        Screens.tap(course.findViewById(R.id.btn_join));
        // Joining waits on the server: isJoin turns true only after the reply arrives, and only
        // then is the material tap repeated.
        assertTrue(TestServer.waitFor(course::isJoin, 5_000));
        Screens.tap(course.findViewById(R.id.rl_course_material));
        CourseMaterialActivity materials = Screens.open(CourseMaterialActivity.class,
                shadowOf(app).getNextStartedActivity());
        ListView materialList = materials.findViewById(R.id.lv_material);
        ListView bookList = materials.findViewById(R.id.lv_recommend_book);
        // getChildCount counts the rows laid out, while getCount counts adapter items. Both lists
        // load from the server, so both must settle before their contents are read.
        assertTrue(TestServer.waitFor(() -> materialList.getChildCount() == 1 && bookList.getCount() == 2, 10_000));
        assertEquals("lunyu-selected.txt", text(materialList.getChildAt(0), R.id.tv_material_name));

        // a recommended book's detail page
        Screens.tap(bookList.getChildAt(0).findViewById(R.id.tv_check_detail));
        BookDetailActivity book = Screens.open(BookDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        assertEquals("论语译注", text(book.getWindow().getDecorView(), R.id.tv_book_name));
        assertEquals("作者: 杨伯峻", text(book.getWindow().getDecorView(), R.id.tv_author_name));

        // download the material: the service saves it where My resources looks, and the row shows it downloaded
        shadowOf(app).clearStartedServices();
        Screens.tap(materialList.getChildAt(0).findViewById(R.id.tv_cloud_download));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and sent one start command (flags 0, startId 1).
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        // The path is made of DOWNLOAD_PATH, then the student's folder 10001, then the course
        // title, then the file name.
        File saved = new File(MyResourceActivity.DOWNLOAD_PATH + "10001/论语选读/lunyu-selected.txt");
        assertTrue(TestServer.waitFor(() -> saved.isFile()
                && materialList.getChildAt(0).findViewById(R.id.tv_downloaded).getVisibility() == View.VISIBLE, 15_000));

        // My resources, from the Me page's list, lists the file with its course and deletes it
        MeActivity me = Screens.open(MeActivity.class);
        ListView meList = me.findViewById(R.id.lv_person_item);
        // Row 4 of the Me list starts My resources.
        Screens.tapRow(meList, 4);
        MyResourceActivity resources = Screens.open(MyResourceActivity.class,
                shadowOf(app).getNextStartedActivity());
        ListView resourceList = resources.findViewById(R.id.lv_swipe_menu);
        assertTrue(TestServer.waitFor(() -> resourceList.getChildCount() == 1, 2_000));
        // The row must show the file name and also the course it came from, formatted through
        // label_come_from.
        assertTrue(Screens.texts(resourceList).containsAll(Arrays.asList("lunyu-selected.txt", app.getString(R.string.label_come_from, "论语选读"))));
        // These three taps, in this order, lead to the delete confirmation. The dialog is read
        // from the activities started by the resources page.
        Screens.tap(resources.findViewById(R.id.tv_base_operation));
        Screens.tap(resources.findViewById(R.id.rl_choice));
        Screens.tap(resources.findViewById(R.id.tv_delete));
        MeDeleteDialog confirm = Screens.open(MeDeleteDialog.class,
                shadowOf(resources).getNextStartedActivity());
        Screens.tap(confirm.findViewById(R.id.btn_sure));
        // Confirming removes the file from disk and leaves the empty view showing instead of the
        // list.
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, resources.findViewById(R.id.cev_empty).getVisibility());
    }

    @Test
    public void myResourcesListsAFileInTheDownloadFolderButNotAnUnfinishedDownload() throws Exception {
        // a file saved straight into the student's download folder, and a material still downloading
        File plain = new File(MyResourceActivity.DOWNLOAD_PATH + "10001/notes.txt");
        // A name ending in .temp inside a course folder must be left out of the list.
        File unfinished = new File(MyResourceActivity.DOWNLOAD_PATH + "10001/论语选读/lunyu-selected.txt.temp");
        // createNewFile fails without an existing parent, so the course folder is made first. It
        // returns false if the file is already there, so leftovers from an earlier run fail the
        // assertion.
        unfinished.getParentFile().mkdirs();
        assertTrue(plain.createNewFile() && unfinished.createNewFile());
        try {
            MyResourceActivity resources = Screens.open(MyResourceActivity.class);
            ListView resourceList = resources.findViewById(R.id.lv_swipe_menu);
            assertTrue(TestServer.waitFor(() -> resourceList.getChildCount() == 1, 2_000));
            assertTrue(Screens.texts(resourceList).contains("notes.txt"));
        } finally {
            // Deleting in finally keeps these files out of the other test's folder even when an
            // assertion fails; the course folder is left in place.
            plain.delete();
            unfinished.delete();
        }
    }

    /**
     * Reads a TextView by id under root. It throws if the id is absent or the view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
