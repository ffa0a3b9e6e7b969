/*
 * Drives the offline-cache features end to end under Robolectric. Each test starts from a
 * logged-in student on Wi-Fi with storage room and the downloader's service bound in setUp, then
 * walks the screens a user would, from the course player through the chapter choice to the caching
 * and cached lists. The app's state is checked through Realm chapter rows, the thread database,
 * broadcasts and files on disk. Background work runs only when the test pumps it, through
 * runStartedServices, a queued executor or main-looper idling, so the order of those pumps
 * matters. Server addresses and swapped executors are restored in finally blocks.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheThreadInfoActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CachingActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.DownLoadFileActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.VideoPlayActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.fragment.CachedFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.CachingFragment;
import cn.edu.pellazo.lcell.chineseculture.service.DownLoadService;
import cn.edu.pellazo.lcell.chineseculture.service.DownloadTask;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomProgressView;
import cn.jzvd.JZVideoPlayer;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.services.FileDownloadService;

import io.realm.Realm;

import java.io.File;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Cache a course for offline use: choose chapters, the cache service downloads them, the caching
 * list shows the progress and pauses and resumes one, the cached list plays a chapter from its file and
 * deletes the files.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheJobTest {

    /**
     * The shadow of this application holds the granted permissions, the service binding and the
     * queue of started services that the steps below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.get();
        MeSteps.login("student", "student123");
        MeSteps.onWifi();
        // room on the phone's storage
        ShadowStatFs.registerStats("/", 100_000, 50_000, 50_000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileDownloader's download service, bound as the system binds it
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // onBind is called directly on a created service and its binder is registered for that
        // intent, so FileDownloader's bindService connects in-process instead of waiting on a
        // separate process.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);
    }

    @After
    public void tearDown() {
        // Unbinding here means the next test's setUp binds a fresh downloader service and does not
        // reuse this one.
        FileDownloader.getImpl().unBindService();
        MeSteps.logout();
    }

    /**
     * Chapters are chosen, queued, paused, resumed, played from disk and deleted in one run,
     * because each later step needs the Realm rows and files the earlier steps left.
     */
    @Test
    public void cacheChaptersPauseResumePlayOfflineAndDelete() throws Exception {
        // 论语选读 → 缓存: two chapters, downloaded over a slow link
        ActivityController<CoursePlayActivity> play = openCoursePlayer();
        ActivityController<CacheCourseActivity> cache = openCacheChoice(play);
        ListView chapters = cache.get().findViewById(R.id.lv_cache);
        ListAdapter chapterAdapter = chapters.getAdapter();
        click(row(chapterAdapter, chapters, "学而时习之").findViewById(R.id.rl_container));
        click(row(chapterAdapter, chapters, "吾日三省吾身").findViewById(R.id.rl_container));
        // The server setting points at the link only while the OK click runs, so the downloads
        // that click queues use the link's address, and every other request goes to the test
        // server.
        HeldLink link = new HeldLink(2000);
        try {
            System.setProperty(Config.SERVER_SETTING, link.baseUrl());
            click(cache.get().findViewById(R.id.btn_ok_cache));
            System.setProperty(Config.SERVER_SETTING, TestServer.get().baseUrl());
            assertEquals("已加入缓存", ShadowToast.getTextOfLatestToast());
            assertTrue(cache.get().isFinishing());
            // Robolectric records started services without running them, so the cache service is
            // started here by hand.
            runStartedServices();
            CourseChapter first = chapter("学而时习之");
            // first is a Realm row, and it is read again on each poll until bytes arrive.
            assertTrue("downloading", TestServer.waitFor(() -> first.getDownloadedByte() > 0, 10_000));
            // Going by the messages of the later waits, type 2 means downloading, 3 means paused
            // and 1 means cached.
            assertEquals(2, first.getDownType());

            // 我的 → 我的缓存 → 缓存中 → the course: progress, pause
            ActivityController<DownLoadFileActivity> downloads = openMyCache();
            CachingFragment caching = fragment(downloads.get(), CachingFragment.class);
            // Two chapters of one course give a single row, so the caching list groups by course.
            assertEquals(1, caching.getAdapter().getCount());
            ListView cachingList = caching.getView().findViewById(R.id.lv_cached);
            cachingList.performItemClick(null, 0, 0);
            ActivityController<CachingActivity> cachingCourse = Robolectric.buildActivity(CachingActivity.class,
                    shadowOf(downloads.get()).getNextStartedActivity()).setup();
            // Opening the course's caching screen may start services too, so they are run before
            // the rows are read.
            runStartedServices();
            ListView rows = cachingCourse.get().findViewById(R.id.lv_cached);
            assertEquals(2, rows.getAdapter().getCount());
            // row builds a new view from the adapter, so this progress view shows the adapter's
            // current binding of the chapter.
            CustomProgressView progress = row(rows.getAdapter(), rows, "学而时习之").findViewById(R.id.progress);
            assertTrue("progress shown", progress.getProgress() > 0 && progress.getProgress() < progress.getMax());
            click(progress);
            // The click on the progress view is what pauses the download, as the wait for type 3
            // shows.
            assertTrue("paused", TestServer.waitFor(() -> first.getDownType() == 3, 10_000));

            // the other chapter finishes; the paused one resumes and finishes
            link.release();
            CourseChapter second = chapter("吾日三省吾身");
            assertTrue("second cached", TestServer.waitFor(() -> second.getDownType() == 1, 10_000));
            // Once the link is released, this waits for the downloader to stop running the file.
            // Type 3 must then still hold, so the release did not resume the paused chapter.
            assertTrue("paused download let go", TestServer.waitFor(() -> stopped(first), 10_000));
            assertEquals(3, first.getDownType());
            // A second click on a freshly built row for the same chapter starts it again, and
            // runStartedServices runs the service this queues.
            click(row(rows.getAdapter(), rows, "学而时习之").findViewById(R.id.progress));
            runStartedServices();
            assertTrue("resumed and cached", TestServer.waitFor(() -> first.getDownType() == 1, 10_000));
            // A chapter leaves the caching list once it is cached, so the list empties after both
            // finish.
            assertTrue("caching list empty", TestServer.waitFor(() -> rows.getAdapter().getCount() == 0, 10_000));
            byte[] whole = java.nio.file.Files.readAllBytes(new File(first.getLocalPath()).toPath());
            // The whole file is 12533 bytes, the same length the thread downloader sees in the
            // next test.
            assertEquals(12533, whole.length);
            cachingCourse.pause().stop().destroy();
            downloads.pause().stop().destroy();
        } finally {
            // Restoring the setting here as well keeps a failed assertion from leaving later tests
            // on the link's address.
            System.setProperty(Config.SERVER_SETTING, TestServer.get().baseUrl());
            link.close();
        }

        // 已缓存 → the course → a chapter plays from its file
        ActivityController<DownLoadFileActivity> downloads = openMyCache();
        CachedFragment cached = fragment(downloads.get(), CachedFragment.class);
        // Both chapters are now cached, still under one course row.
        assertEquals(1, cached.getAdapter().getCount());
        ((ListView) cached.getView().findViewById(R.id.lv_cached)).performItemClick(null, 0, 0);
        ActivityController<CachedActivity> cachedCourse = Robolectric.buildActivity(CachedActivity.class,
                shadowOf(downloads.get()).getNextStartedActivity()).setup();
        ListView files = cachedCourse.get().findViewById(R.id.lv_cached);
        assertEquals(2, files.getAdapter().getCount());
        // The order of the adapter's items is not fixed, so the row holding 学而时习之 is looked up
        // first.
        int firstRow = ((CourseChapter) files.getAdapter().getItem(0)).getTitle().equals("学而时习之") ? 0 : 1;
        files.performItemClick(null, firstRow, firstRow);
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(cachedCourse.get()).getNextStartedActivity()).setup();
        JZVideoPlayer player = detail.get().findViewById(R.id.video_view);
        String localPath = chapter("学而时习之").getLocalPath();
        // The message carries the URL actually loaded, which shows whether a network address was
        // used.
        assertTrue("plays the cached file, not " + player.getCurrentUrl(), TestServer.waitFor(() -> localPath.equals(player.getCurrentUrl()), 10_000));
        detail.pause().stop().destroy();

        // edit → all → delete
        click(cachedCourse.get().findViewById(R.id.tv_edit));
        // rl_choice selects every chapter before the delete is asked for.
        click(cachedCourse.get().findViewById(R.id.rl_choice));
        click(cachedCourse.get().findViewById(R.id.tv_delete));
        // The delete asks for confirmation in a dialog fragment tagged alert, and tv_ok confirms
        // it.
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                cachedCourse.get().getSupportFragmentManager().findFragmentByTag("alert");
        click(confirm.getDialog().findViewById(R.id.tv_ok));
        assertEquals(0, files.getAdapter().getCount());
        assertTrue("files deleted", TestServer.waitFor(() -> !new File(localPath).exists(), 10_000));
        // Deletion removes the course's Realm chapter rows as well as the list items and the file.
        assertEquals(0, Realm.getDefaultInstance().where(CourseChapter.class).equalTo("courseId", "c1").findAll().size());
        cachedCourse.pause().stop().destroy();
        downloads.pause().stop().destroy();
        play.pause().stop().destroy();
    }

    /**
     * The thread downloader is stepped by hand to check a partial download, a stop and a resume
     * that continues from the saved byte count.
     */
    @Test
    public void threadDownloaderPausesAndResumesWithARange() throws Exception {
        // a chapter the old cache list holds (the code that wrote these rows is not in the app)
        ThreadDAOImpl dao = new ThreadDAOImpl(app);
        ThreadInfo info = new ThreadInfo();
        info.setThreadId("wk102");
        info.setTitle("wk102.mp4");
        info.setCourseId("c1");
        dao.insertThread(info);
        // Each task the downloader submits lands in this queue and runs on the test thread only
        // when polled.
        java.util.ArrayDeque<Runnable> work = new java.util.ArrayDeque<>();
        java.util.concurrent.ExecutorService threads = DownloadTask.sExecutorService;
        DownloadTask.sExecutorService = new java.util.concurrent.AbstractExecutorService() {
            // the downloader's threads, run one at a time by the test
            @Override
            public void execute(Runnable command) {
                // execute only queues. poll returns null on an empty queue, so each poll below
                // expects the preceding command to have submitted a task.
                work.add(command);
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return new java.util.ArrayList<>();
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, java.util.concurrent.TimeUnit unit) {
                return true;
            }
        };
        try {
            ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
            // Each startCommand gets the next start id, 1, 2 and then 3.
            service.withIntent(new Intent(DownLoadService.ACITION_START).putExtra("threadInfo", info)).startCommand(0, 1);
            work.poll().run(); // asks the file's length
            // The task's results may be posted to the main looper, so it is idled before the
            // database row is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ThreadInfo sized = dao.getThreads("wk102", 0).get(0);
            // The length the service asked for is written back to the thread row.
            assertEquals(12533, sized.getLength());

            // stopped after its first block
            service.withIntent(new Intent(DownLoadService.ACITION_STOP).putExtra("threadInfo", sized)).startCommand(0, 2);
            // The stop command reaches the service before this task runs, so the run ends partway
            // and saves its finished count.
            work.poll().run();
            ThreadInfo stopped = dao.getThreads("wk102", 0).get(0);
            assertTrue("part downloaded", stopped.getFinished() > 0 && stopped.getFinished() < 12533);
            // No finish broadcast may have been sent while the download was only partly done.
            assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> DownLoadService.ACITION_FINISH.equals(i.getAction())));

            // resumed from there
            service.withIntent(new Intent(DownLoadService.ACITION_START).putExtra("threadInfo", stopped)).startCommand(0, 3);
            work.poll().run();
            // The finish broadcast must carry the full 12533 bytes in its finshed extra.
            assertTrue("finished", shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DownLoadService.ACITION_FINISH.equals(i.getAction())
                    && i.getIntExtra("finshed", 0) == 12533));
            File file = new File(DownLoadService.DOWNLOAD_PATH, "wk102.mp4");
            // The file on disk must match the server's bytes exactly, so the resumed part
            // continued from the saved offset.
            assertArrayEquals(serverFile("ko/wk/wk102/download"), java.nio.file.Files.readAllBytes(file.toPath()));
            service.destroy();
        } finally {
            // The downloader's executor is static, so the original is put back even when an
            // assertion fails.
            DownloadTask.sExecutorService = threads;
        }

        // the course's cached chapters: the chapter plays from its file
        // (as CacheIngFragment opens it for a course)
        ActivityController<CacheThreadInfoActivity> list = Robolectric.buildActivity(CacheThreadInfoActivity.class,
                new Intent(app, CacheThreadInfoActivity.class).putExtra("crId", "c1")).setup();
        ListView rows = list.get().findViewById(R.id.threadinfo_list_lv);
        assertEquals(1, rows.getAdapter().getCount());
        // Wi-Fi is restored right after the click so the rest of the test runs as in setUp.
        MeSteps.offline(); // the file needs no network
        rows.performItemClick(null, 0, 0);
        MeSteps.onWifi();
        ActivityController<VideoPlayActivity> video = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        android.view.ViewGroup content = video.get().findViewById(android.R.id.content);
        // The player is taken as the last child of the content view.
        JZVideoPlayer player = (JZVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        assertEquals(DownLoadService.DOWNLOAD_PATH + "wk102.mp4", player.getCurrentUrl());
        video.pause().stop().destroy();
        list.pause().stop().destroy();
        // Removes the thread row this test inserted.
        dao.deleteThread("wk102");
    }

    /**
     * Choosing a chapter on mobile data shows a question whose confirm button reads 前往设置, and that
     * question must be gone once the activity is recreated.
     */
    @Test
    public void onMobileDataTheQuestionOfARebuiltScreenCloses() {
        ActivityController<CoursePlayActivity> play = openCoursePlayer();
        ActivityController<CacheCourseActivity> cache = openCacheChoice(play);
        ListView chapters = cache.get().findViewById(R.id.lv_cache);
        click(row(chapters.getAdapter(), chapters, "学而时习之").findViewById(R.id.rl_container));
        MeSteps.onMobile();
        click(cache.get().findViewById(R.id.btn_ok_cache));
        DialogFragment alert = (DialogFragment) cache.get().getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("前往设置", ((TextView) alert.getView().findViewById(R.id.tv_ok)).getText().toString());

        // the screen is rebuilt (turned, say): the question, whose buttons lost their work, closes
        cache.recreate();
        // Idling runs any dismissal posted during recreation before the fragment manager is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(cache.get().getSupportFragmentManager().findFragmentByTag("alert"));
        cache.pause().stop().destroy();
        play.pause().stop().destroy();
    }

    /** The file as the stand-in server serves it. */
    private static byte[] serverFile(String path) throws java.io.IOException {
        // The same server path the downloader fetches, under the /api/ prefix.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(TestServer.get().baseUrl() + "/api/" + path).openConnection();
        try (java.io.InputStream in = http.getInputStream()) {
            // try-with-resources closes the stream even when the read fails.
            return in.readAllBytes();
        }
    }

    /** True once the download service no longer runs the chapter's download (asked as the app's downloader asks). */
    private static boolean stopped(CourseChapter chapter) {
        FileDownloadServiceProxy service = FileDownloadServiceProxy.getImpl();
        // While the proxy is not connected it is bound and false is returned, so the caller's wait
        // polls again once the connection exists.
        if (!service.isConnected()) {
            FileDownloader.getImpl().bindService();
            return false;
        }
        return !service.isDownloading(chapter.getUrl(), chapter.getLocalPath());
    }

    /** 论语选读's player, once the course has loaded. */
    private ActivityController<CoursePlayActivity> openCoursePlayer() {
        // Course c1 is opened as video from the start, with progress 0 and isAudio false.
        Intent playIntent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", "c1")
                .putExtra("progress", 0).putExtra("isAudio", false);
        ActivityController<CoursePlayActivity> play = Robolectric.buildActivity(CoursePlayActivity.class, playIntent).setup();
        // A non-null content id shows that the course has loaded from the server.
        assertTrue("course loaded", TestServer.waitFor(() -> play.get().getContentId() != null, 10_000));
        return play;
    }

    /** The player's 缓存 button: the chapter choice, once its chapters are listed. */
    private static ActivityController<CacheCourseActivity> openCacheChoice(ActivityController<CoursePlayActivity> play) {
        click(play.get().findViewById(R.id.tv_cache));
        ActivityController<CacheCourseActivity> cache = Robolectric.buildActivity(CacheCourseActivity.class,
                shadowOf(play.get()).getNextStartedActivity()).setup();
        ListView chapters = cache.get().findViewById(R.id.lv_cache);
        // The chapter list fills from the server, so the wait must finish before a test looks up
        // rows.
        assertTrue("chapters listed", TestServer.waitFor(() -> chapters.getAdapter().getCount() > 0, 10_000));
        return cache;
    }

    /** Me → my cache, the way the user goes. */
    private ActivityController<DownLoadFileActivity> openMyCache() {
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        ListView menu = me.get().findViewById(R.id.lv_person_item);
        // Position 1 of the personal menu is the cache entry.
        menu.performItemClick(null, 1, 1);
        ActivityController<DownLoadFileActivity> downloads = Robolectric.buildActivity(DownLoadFileActivity.class,
                shadowOf(me.get()).getNextStartedActivity()).setup();
        // The Me screen is destroyed here, because only the cache screen it opened is needed.
        me.pause().stop().destroy();
        return downloads;
    }

    /** Runs the services the app has started, as the system would. */
    private void runStartedServices() throws Exception {
        Intent intent;
        // The queue is drained until empty, so services started by other services are picked up in
        // the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Downloader services are skipped because the downloader is reached through the binder
            // registered in setUp.
            if (type.getName().startsWith("com.liulishuo")) {
                continue;
            }
            // Each service is created fresh and given one start command.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        // Idling lets work the services posted to the main thread finish before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing here names the missing fragment type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(ListAdapter adapter, ListView list, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((CourseChapter) adapter.getItem(i)).getTitle())) {
                // A new row view is built for the item, not taken from the list on screen.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static CourseChapter chapter(String title) {
        // The query matches on course and title, and the first match is used.
        List<CourseChapter> rows = Realm.getDefaultInstance().where(CourseChapter.class)
                .equalTo("courseId", "c1").equalTo("title", title).findAll();
        assertFalse("no chapter " + title, rows.isEmpty());
        return rows.get(0);
    }
}
