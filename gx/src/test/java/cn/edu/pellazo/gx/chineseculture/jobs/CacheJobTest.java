package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CacheDefinitionActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CacheThreadInfoActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CachingActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.DownLoadFileActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MeActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.fragment.CachedFragment;
import cn.edu.pellazo.gx.chineseculture.fragment.CachingFragment;
import cn.edu.pellazo.gx.chineseculture.service.CacheFileService;
import cn.edu.pellazo.gx.chineseculture.service.DownLoadService;
import cn.edu.pellazo.gx.chineseculture.service.DownloadTask;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import cn.jzvd.GXVideoPlayerStandard;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Cache a course for offline use. The clarity chosen in CacheDefinitionActivity, chapters picked
 * in CacheCourseActivity, CacheFileService downloads them; the caching list shows them, pauses, deletes
 * and resumes; the cached list shows the course, plays a chapter from its file and deletes it. The older
 * thread downloader (DownLoadService, DownloadTask) resumes a stopped download where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CacheJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FileDownloadService.SeparateProcessService> downloader;

    @Before
    public void setUp() {
        Session.logIn("student", "student123");
        Session.api("POST", "courses/c1/join");
        Device.onWifi();
        // the device's free space, which the downloader checks before it writes
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileDownloader's download service, bound as the system binds it; its database and the like are
        // process singletons, made afresh on this test's app (a device process starts with none)
        FileDownloader.setupOnApplicationOnCreate(app);
        downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloader.get().onBind(bind));
        // the service runs in a process of its own on a device, with its own message flow; in this one
        // process binding it took the app's receiver of download messages: the app gets it back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void tearDown() {
        TestServer.get().holdDownloads(false);
        FileDownloader.getImpl().unBindService();
        downloader.destroy();
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        FileDownloader.setupOnApplicationOnCreate(app);
        // the course's cached chapters go, so no other test plays them from here
        FileUtil.deleteFiles(new File(Utils.DOWNLOAD_PATH + Utils.getUserId(app) + "/论语选读"));
        FileUtil.deleteFiles(new File(DownLoadService.DOWNLOAD_PATH, "学而时习之.mp4"));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(CourseChapter.class).equalTo("courseId", "c1").findAll().deleteAllFromRealm();
        realm.commitTransaction();
        Session.api("DELETE", "courses/c1/join");
        Session.logOutFromSettings();
    }

    @Test
    public void cacheChaptersPauseResumePlayAndDelete() {
        // settings: cache in standard clarity
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        Screens.tap(setting.get().findViewById(R.id.rl_cache_definition));
        ActivityController<CacheDefinitionActivity> definition = Screens.next(setting.get(), CacheDefinitionActivity.class);
        Screens.tap(definition.get().findViewById(R.id.rl_standard));
        definition.pause().stop().destroy();
        setting.pause().stop().destroy();

        // the course player's cache button: pick three chapters
        ActivityController<CoursePlayActivity> player = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(app, "c1", 0, false)).setup();
        TextView title = player.get().findViewById(R.id.tv_title);
        assertTrue(TestServer.waitFor(() -> "论语选读".equals(title.getText().toString()), 10_000));
        Screens.tap(player.get().findViewById(R.id.tv_cache));
        ActivityController<CacheCourseActivity> pick = Screens.next(player.get(), CacheCourseActivity.class);
        ListView chapters = pick.get().findViewById(R.id.lv_cache);
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter().getCount() == 5, 10_000));
        for (View row : Screens.rows(chapters)) {
            String name = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
            if (name.equals("学而时习之") || name.equals("吾日三省吾身") || name.equals("为政以德")) {
                Screens.tap(row.findViewById(R.id.rl_container));
            }
        }
        Screens.tap(pick.get().findViewById(R.id.btn_ok_cache));
        assertEquals("已加入缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(pick.get().isFinishing());
        Intent cache = shadowOf(app).getNextStartedService();
        assertEquals(CacheFileService.class.getName(), cache.getComponent().getClassName());
        pick.pause().stop().destroy();
        player.pause().stop().destroy();

        // Me → my cache → caching: the course, then its three chapters
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        Screens.tapRow(me.get().findViewById(R.id.lv_person_item), 1);
        ActivityController<DownLoadFileActivity> myCache = Screens.next(me.get(), DownLoadFileActivity.class);
        ((TabLayout) myCache.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView caching = pageList(myCache.get(), CachingFragment.class);
        assertEquals(1, caching.getAdapter().getCount());
        Screens.tapRow(caching, 0);
        ActivityController<CachingActivity> downloading = Screens.next(myCache.get(), CachingActivity.class);
        CachingActivity downloads = downloading.get();
        ListView items = downloads.findViewById(R.id.lv_cached);
        assertEquals(3, items.getAdapter().getCount());

        // the downloads start (on a slow network, held at the server); two are paused before any data comes
        TestServer.get().holdDownloads(true);
        ServiceController<CacheFileService> service = Robolectric.buildService(CacheFileService.class, cache).create().startCommand(0, 1);
        assertTrue(TestServer.waitFor(() -> TestServer.get().heldDownloads() == 3, 10_000));
        Screens.tap(row(items, "吾日三省吾身").findViewById(R.id.progress));
        Screens.tap(row(items, "为政以德").findViewById(R.id.progress));
        TestServer.get().holdDownloads(false);
        assertTrue(TestServer.waitFor(() -> downType("wk101o101") == 1 && downType("wk102o101") == 3
                && downType("wk103o102") == 3, 20_000));
        assertEquals(2, items.getAdapter().getCount());
        // one paused is deleted from the caching list
        Screens.tap(downloads.findViewById(R.id.tv_base_operation));
        Screens.tap(row(items, "为政以德").findViewById(R.id.iv_choice));
        Screens.tap(downloads.findViewById(R.id.tv_delete));
        Screens.tap(Screens.next(downloads, MeDeleteDialog.class).get().findViewById(R.id.btn_sure));
        assertEquals(-1, downType("wk103o102"));
        assertEquals(1, items.getAdapter().getCount());
        // the other is resumed: it finishes too and leaves the caching list
        Screens.tap(row(items, "吾日三省吾身").findViewById(R.id.progress));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(TestServer.waitFor(() -> downType("wk102o101") == 1, 20_000));
        assertEquals(0, items.getAdapter().getCount());
        CourseChapter first = Realm.getDefaultInstance().where(CourseChapter.class).equalTo("primaryId", "wk101o101").findFirst();
        File file = new File(first.getLocalPath());
        assertEquals(Utils.DOWNLOAD_PATH + Utils.getUserId(app) + "/论语选读/o101/学而时习之", file.getPath());
        assertTrue(first.getUrl().endsWith("/ko/wk/wk101/download?download=true&quality=medium"));
        assertTrue(file.length() > 0);
        assertEquals(file.length(), first.getTotalByte());
        downloading.pause().stop().destroy();

        // cached: the course with its two chapters; the first plays from its file
        ((TabLayout) myCache.get().findViewById(R.id.tab_layout)).getTabAt(0).select();
        myCache.pause().resume();
        ListView cached = pageList(myCache.get(), CachedFragment.class);
        assertTrue(TestServer.waitFor(() -> cached.getAdapter().getCount() == 1, 5_000));
        assertTrue(Screens.texts(Screens.rows(cached).get(0)).contains("缓存: 2"));
        Screens.tapRow(cached, 0);
        ActivityController<CachedActivity> done = Screens.next(myCache.get(), CachedActivity.class);
        ListView files = done.get().findViewById(R.id.lv_cached);
        assertEquals(2, files.getAdapter().getCount());
        Screens.tapRow(files, indexOf(files, "学而时习之"));
        ActivityController<CourseDetailActivity> detail = Screens.next(done.get(), CourseDetailActivity.class);
        GXVideoPlayerStandard video = detail.get().findViewById(R.id.video_view);
        assertTrue(TestServer.waitFor(() -> file.getPath().equals(video.getCurrentUrl()), 15_000));
        detail.pause().stop().destroy();

        // delete the other one: its file and its row go
        CourseChapter second = Realm.getDefaultInstance().where(CourseChapter.class).equalTo("primaryId", "wk102o101").findFirst();
        File secondFile = new File(second.getLocalPath());
        Screens.tap(done.get().findViewById(R.id.tv_edit));
        Screens.tap(row(files, "吾日三省吾身").findViewById(R.id.cb_select));
        Screens.tap(done.get().findViewById(R.id.tv_delete));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(TestServer.waitFor(() -> !secondFile.exists(), 5_000));
        assertEquals(1, files.getAdapter().getCount());
        assertEquals(-1, downType("wk102o101"));
        assertTrue(file.exists());
        done.pause().stop().destroy();
        myCache.pause().stop().destroy();
        me.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void threadDownloaderResumesWhereItStopped() throws IOException {
        // a chapter stored for this downloader as its list keeps it (course c1, thread = the chapter's wk)
        ThreadDAO dao = new ThreadDAOImpl(app);
        ThreadInfo info = new ThreadInfo();
        info.setThreadId("wk101");
        info.setTitle("学而时习之.mp4");
        info.setCourseId("c1");
        dao.insertThread(info);

        // start: the length is asked first, then the data (held at the server); stopped before it comes
        TestServer.get().holdDownloads(true);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class,
                threadIntent(DownLoadService.ACITION_START, info)).create().startCommand(0, 1);
        assertTrue(TestServer.waitFor(() -> TestServer.get().heldDownloads() == 1, 10_000));
        service.withIntent(threadIntent(DownLoadService.ACITION_STOP, info)).startCommand(0, 2);
        TestServer.get().holdDownloads(false);
        // the download thread writes what came, stores how far it got and ends (the DAO shares one
        // connection, so the row is read once the thread is done)
        ThreadPoolExecutor downloads = (ThreadPoolExecutor) DownloadTask.sExecutorService;
        assertTrue(TestServer.waitFor(() -> downloads.getActiveCount() == 0, 10_000));
        ThreadInfo stopped = dao.getThreads("wk101", 0).get(0);
        byte[] sample;
        try (InputStream in = getClass().getResourceAsStream("/stubserver/sample.mp4")) {
            sample = in.readAllBytes();
        }
        assertEquals(sample.length, stopped.getLength());
        assertTrue(stopped.getFinished() > 0 && stopped.getFinished() < sample.length);

        // started again, it asks for the rest only and finishes the file
        service.withIntent(threadIntent(DownLoadService.ACITION_START, stopped)).startCommand(0, 3);
        assertTrue(TestServer.waitFor(() -> finished() != null, 10_000));
        assertEquals(sample.length, finished().getIntExtra("finshed", 0));
        File file = new File(DownLoadService.DOWNLOAD_PATH, "学而时习之.mp4");
        assertArrayEquals(sample, Files.readAllBytes(file.toPath()));

        // the cached thread list of the course plays the file, with no network
        Device.offline();
        ActivityController<CacheThreadInfoActivity> list = Robolectric.buildActivity(CacheThreadInfoActivity.class,
                new Intent(app, CacheThreadInfoActivity.class).putExtra("crId", "c1")).setup();
        ListView threads = list.get().findViewById(R.id.threadinfo_list_lv);
        assertEquals("学而时习之.mp4", ((TextView) Screens.rows(threads).get(0).findViewById(R.id.tv_filename)).getText().toString());
        Screens.tapRow(threads, 0);
        assertEquals(file.getPath(), shadowOf(list.get()).getNextStartedActivity().getStringExtra("url"));
        list.pause().stop().destroy();
        service.destroy();
        dao.deleteThread("wk101");
    }

    private Intent threadIntent(String action, ThreadInfo info) {
        return new Intent(app, DownLoadService.class).setAction(action).putExtra("threadInfo", info);
    }

    /** The downloader's last "finished" broadcast, or null. */
    private Intent finished() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (DownLoadService.ACITION_FINISH.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /** The list of a page (fragment) of My cache. */
    private static ListView pageList(DownLoadFileActivity activity, Class<?> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.lv_cached);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static int downType(String primaryId) {
        CourseChapter chapter = Realm.getDefaultInstance().where(CourseChapter.class).equalTo("primaryId", primaryId).findFirst();
        return chapter == null ? -1 : chapter.getDownType();
    }

    private static View row(ListView list, String title) {
        return Screens.rows(list).get(indexOf(list, title));
    }

    private static int indexOf(ListView list, String title) {
        List<View> rows = Screens.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(((TextView) rows.get(i).findViewById(R.id.tv_title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
