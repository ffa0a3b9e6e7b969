/*
 * Downloads a batch of files in parallel. start packs matching lists of URLs and target paths into
 * the intent. onStartCommand pairs them by index into FileDownloader tasks, adds the cached access
 * token as an Authorization header when one exists, and starts them together with one automatic
 * retry each. One listener, kept across start commands, posts NotificationEntity events as tasks
 * complete. Once the downloader is idle it stops the service, shows a toast and broadcasts
 * ACTION_COMPLETE; a failure shows a toast and also stops when idle.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.entity.Task;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.NotificationEntity;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import fm.jiecao.jcvideoplayer_lib.Constants;
import fm.jiecao.jcvideoplayer_lib.SPUtil;
import fm.jiecao.jcvideoplayer_lib.network.AccessTokenEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadFileService extends Service {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SO_FAR_BYTE = "soFarBytes";
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_TOTAL_BYTE = "totalBytes";
    public static final String ACTION_PROGRESS = "action.progress";
    public static final String ACTION_COMPLETE = "action.complete";
    public static final String ACTION_ERROR = "action.error";
    public static final String ACTION_PAUSE = "action.pause";
    public static final String URL_LIST = "urlList";
    public static final String PATH_LIST = "pathList";

    private static final String TAG = "DownloadFileService";
    // --------------------文件下载相关------------------start
    private FileDownloader mFileDownloader = FileDownloader.getImpl();

    /**
     * urls and paths must have the same length and order: path i is where url i is saved.
     */
    public static void start(Context context, ArrayList<String> urls, ArrayList<String> paths) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putStringArrayListExtra(URL_LIST, urls);
        intent.putStringArrayListExtra(PATH_LIST, paths);
        context.startService(intent);
    }

    private FileDownloadListener downloadListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //keep intent
        if (downloadListener == null) {
            // Created once, so every task from every start command shares the listener that the
            // callbacks compare task.getListener() against.
            downloadListener = createLis();
        }
        // Kept for stopService in the callbacks; each start command overwrites it, null included.
        mIntent = intent;
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            List<String> urls = intent.getStringArrayListExtra(URL_LIST); // 等同于获取task list
            List<String> paths = intent.getStringArrayListExtra(PATH_LIST); // 等同于获取task list
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);

            List<BaseDownloadTask> tasks = new ArrayList<>();
            if (urls.size() > 0) {
                // Connects to the downloader's own service before tasks are created;
                // unBindServiceIfIdle undoes this when the batch ends.
                mFileDownloader.bindService();
                // The token is cached as JSON under SP_ACCESS_TOKEN. The empty default makes Gson
                // return null, so no Authorization header is added when nothing is cached.
                String cache = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
                AccessTokenEntity entity = new Gson().fromJson(cache, AccessTokenEntity.class);
                for (int i = 0; i < urls.size(); i++) {
                    // Tags count from 1, so the first URL's task carries tag 1.
                    BaseDownloadTask task = mFileDownloader.create(urls.get(i))
                            .setTag(i + 1);

                    if (entity != null) {
                        // The header is the token type, a space, then the token, e.g. "Bearer
                        // abc".
                        task.addHeader("Authorization",entity.getTokenType() + " " + entity.getAccessToken());
                    }
                    task.addHeader("download","true");

                    task.setPath(paths.get(i));
                    tasks.add(task);
                }
                queueSet.disableCallbackProgressTimes(); // 所有task指定disableCallbackProgressTimes
                // 防止由于过多的回调,而导致ANR
                queueSet.setAutoRetryTimes(1);           // 所有task指定自动重试1次
                queueSet.downloadTogether(tasks);        //设置任务并行下载
                queueSet.start();                        //开始下载task
            } else {
                // With an empty URL list nothing is queued, and stopService(intent) stops this
                // service because the intent targets this class.
                stopService(intent);
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Intent mIntent;

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private FileDownloadListener createLis() {

        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {

                // Each callback acts only on tasks that report this listener, ignoring downloads
                // started elsewhere with other listeners.
                if (task.getListener() == downloadListener) {
                    // false marks one finished task. The true event follows only when
                    // unBindServiceIfIdle reports that nothing is still running and the binding
                    // was dropped.
                    EventBus.getDefault().post(new NotificationEntity(false) );
                    if (mFileDownloader.unBindServiceIfIdle()) {
                        stopService(mIntent);
                        Log.i("heyn", "unBindServiceIfIdle");
                        EventBus.getDefault().post(new NotificationEntity(true) );
                        ToastUtil.getInstance().showToast("下载完成！");
                        Intent intent = new Intent(ACTION_COMPLETE) ;
                        sendBroadcast(intent);
                    }

                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == downloadListener) {
                    Log.i("heyn", "pause: " + task.getId());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Each failed task shows a failure toast once its automatic retry is used up; the
                // service stops only if no other task remains.
                if (task.getListener() == downloadListener) {
                    Log.i("heyn", "error: " + e.toString());
                    ToastUtil.getInstance().showToast("下载失败！");
                    if (mFileDownloader.unBindServiceIfIdle()) {
                        stopService(mIntent);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                }
            }
        };
    }


    private void pending(BaseDownloadTask task) {
    }

    /**
     * Broadcasts ACTION_PROGRESS with the URL, bytes so far, total bytes and a Task built from the
     * download.
     */
    private void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra(EXTRA_URL, task.getUrl());
        intent.putExtra(EXTRA_SO_FAR_BYTE, soFarBytes);
        intent.putExtra(EXTRA_TASK, new Task(task));
        intent.putExtra(EXTRA_TOTAL_BYTE, totalBytes);
        sendBroadcast(intent);
    }

    /**
     * completed, paused and error each broadcast their action with a Task built from the download,
     * then record the outcome on the matching chapter rows.
     */
    private void completed(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task,CourseChapter.TYPE_SUCCESS);
    }

    public void paused(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_PAUSE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task,CourseChapter.TYPE_PAUSE);
    }

    private void error(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task,CourseChapter.TYPE_ERROR);

    }

    /**
     * Finds every CourseChapter whose url equals the task URL and sets its download type in one
     * Realm transaction. With no match it returns before opening a transaction.
     */
    private void changeLocalStatus(BaseDownloadTask task,int type) {
        String url = task.getUrl();
        String[] strings = task.getUrl().split("/");
        // Takes the second-to-last path segment, which is only logged; for .../chapter/42/a.mp3 it
        // is "42".
        String s = strings[strings.length - 2];

        Log.i(TAG, "changeLocalStatus: " + task.getUrl() + " type=" + type);
        Log.i(TAG, "changeLocalStatus: id=" + s);

        // 更新数据库内对应章节的下载状态
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<CourseChapter> finded = mRealm.where(CourseChapter.class).equalTo("url",url).findAll();
        if (finded==null||finded.size()==0){
            return;
        }

        // All matching rows change in one transaction, so a URL shared by several chapters updates
        // every one of them.
        mRealm.beginTransaction();
        for (int index = 0; index < finded.size(); index++) {
            CourseChapter jsonCar = finded.get(index);
            jsonCar.setDownType(type);
        }
        mRealm.commitTransaction();
    }
}
