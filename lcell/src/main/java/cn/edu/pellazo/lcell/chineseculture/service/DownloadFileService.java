/*
 * Runs a batch of authenticated file downloads in the background and reports when they end. A
 * caller packs parallel URL and destination lists into an Intent through start. onStartCommand
 * turns each pair into a FileDownloader task and launches them all together under one shared
 * listener. That listener, built by createLis, acts only on tasks carrying it: it posts
 * NotificationEntity events and, once the downloader reports itself idle, stops the service, shows
 * a toast and broadcasts ACTION_COMPLETE. The private helpers after it build per-task broadcasts
 * and record a download status on matching CourseChapter rows in Realm.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.entity.Task;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.NotificationEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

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

/**
 * Description: 下载服务
 */
public class DownloadFileService extends Service {
    private static final String TAG = "DownloadFileService";
    /**
     * Extra and action keys for the broadcasts built by this service; receivers must use the same
     * strings to read them.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SO_FAR_BYTE = "soFarBytes";
    public static final String EXTRA_TOTAL_BYTE = "totalBytes";
    public static final String EXTRA_TASK = "task";
    public static final String ACTION_COMPLETE = "action.complete";
    public static final String ACTION_PROGRESS = "action.progress";
    public static final String ACTION_PAUSE = "action.pause";
    public static final String ACTION_ERROR = "action.error";
    /**
     * Keys under which start stores the two lists in the launching Intent and onStartCommand reads
     * them back.
     */
    public static final String PATH_LIST = "pathList";
    public static final String URL_LIST = "urlList";

    /**
     * Shared downloader instance; every task in a batch is created, bound and checked for idleness
     * through it.
     */
    private FileDownloader mFileDownloader = FileDownloader.getImpl();


    /**
     * Holds the most recent start Intent. The listener hands it to stopService when the last
     * download finishes or one fails, so each new start replaces what is passed there.
     */
    private Intent mIntent;

    /**
     * Created once and reused for every batch, so the identity check task.getListener() ==
     * downloadListener in the callbacks matches tasks from any start of this instance.
     */
    private FileDownloadListener downloadListener;

    /**
     * 启动下载服务 参数
     *
     * @param context
     * @param urlList  下载列表
     * @param pathList 下载路径
     */
    public static void start(Context context, ArrayList<String> urlList, ArrayList<String> pathList) {

        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putStringArrayListExtra(URL_LIST, urlList);
        intent.putStringArrayListExtra(PATH_LIST, pathList);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built before the null-Intent check so the listener exists however the service was
        // started, and built only once so later batches share it.
        if (downloadListener == null) {
            downloadListener = createLis();
        }
        this.mIntent = intent;
        // A null Intent arrives when the system recreates the service without a pending start;
        // nothing is queued then and the default start mode is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        List<String> urlList = intent.getStringArrayListExtra(URL_LIST);
        List<String> pathList = intent.getStringArrayListExtra(PATH_LIST);

        //下载任务队列
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);

        //下载任务集合  所有任务都加入队列中
        List<BaseDownloadTask> taskList = new ArrayList<>();


        // For a non-empty list this binds the downloader and builds one task per URL. It then
        // turns off progress callbacks (which is why the listener's progress override is empty),
        // allows one automatic retry per task and starts all tasks in parallel. An empty list
        // stops the service instead.
        if (urlList.size() > 0) {
            mFileDownloader.bindService();
            //添加任务
            //需要认证accessToken
            String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            AccessTokenEntity tokenEntity = new Gson().fromJson(tokenStr, AccessTokenEntity.class);

            for (int i = 0; i < urlList.size(); i++) {
                // Tags are 1-based list positions, so the third URL gets tag 3.
                BaseDownloadTask singleTask = mFileDownloader.create(urlList.get(i)).setTag(i + 1);
                if (tokenEntity != null) {
                    // The header value is the token type and the token joined by one space; type
                    // Bearer with token abc gives "Bearer abc".
                    singleTask.addHeader("Authorization", tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken());
                }
                singleTask.addHeader("download", "true");
                singleTask.setPath(pathList.get(i));
                taskList.add(singleTask);
            }

            // 设置 禁用 Progress 回调
            queueSet.disableCallbackProgressTimes();
            //失败重试次数为1
            queueSet.setAutoRetryTimes(1);
            //开启队列
            queueSet.downloadTogether(taskList);
            //开始队列中的任务
            queueSet.start();

        } else {
            // The Intent names this class, so this stops the service itself.
            stopService(intent);
        }
        // Returns Service's default start mode, under which the system may later restart the
        // service with the null Intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Start-only service: binding returns null.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * 创建下载监听器
     */
    private FileDownloadListener createLis() {
        // Each callback first compares the task's listener with downloadListener, so tasks started
        // elsewhere with other listeners are ignored.
        return new FileDownloadListener() {
            @Override protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override protected void completed(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {

                    // Posted for every finished task of the batch; the true variant below follows
                    // only after the downloader reports idle.
                    EventBus.getDefault().post(new NotificationEntity(false));
                    // unBindServiceIfIdle reports true once no task is running and the service was
                    // unbound. So only the last finished task of a batch triggers the stop, the
                    // toast and the ACTION_COMPLETE broadcast, not each file.
                    if (mFileDownloader.unBindServiceIfIdle()) {
                        stopService(mIntent);
                        Log.i("heyn", "unBindServiceIfIdle");


                        EventBus.getDefault().post(new NotificationEntity(true));


                        ToastUtil.getInstance().showToast("下载完成！");
                        // This broadcast carries no EXTRA_TASK, unlike the one built by the
                        // private completed helper below.
                        Intent intent = new Intent(ACTION_COMPLETE);
                        sendBroadcast(intent);
                    }
                }
            }

            @Override protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == downloadListener) {
                    Log.i("heyn", "pause: " + task.getId());
                }
            }

            @Override protected void error(BaseDownloadTask task, Throwable e) {
                if (task.getListener() == downloadListener) {
                    Log.i("heyn", "error: " + e.toString());
                    // A failed task (after its one retry) shows a toast and stops the service only
                    // if nothing else is still running; no ACTION_ERROR broadcast is sent from
                    // here.
                    ToastUtil.getInstance().showToast("下载失败！");
                    if (mFileDownloader.unBindServiceIfIdle()) {
                        stopService(mIntent);
                    }
                }
            }

            @Override protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                }
            }
        };
    }

    private void pending(BaseDownloadTask task) {
    }

    /**
     * Broadcasts ACTION_PROGRESS with the task URL, both byte counts and a Task wrapper, so
     * receivers can match the update to a download by URL.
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
     * Broadcasts completion for one task and then marks its chapters TYPE_SUCCESS; paused and
     * error below follow the same pattern with their own action and status.
     */
    private void completed(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task, CourseChapter.TYPE_SUCCESS);
    }

    public void paused(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_PAUSE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task, CourseChapter.TYPE_PAUSE);
    }

    private void error(BaseDownloadTask task) {
        Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
        changeLocalStatus(task, CourseChapter.TYPE_ERROR);
    }

    /**
     * Sets the given download status on every CourseChapter whose url equals the task URL, all
     * inside one Realm transaction. When no row matches, no transaction is opened.
     */
    private void changeLocalStatus(BaseDownloadTask task, int type) {
        String url = task.getUrl();
        // The second-to-last path segment is only logged; a URL ending in /42/download yields 42.
        String[] record = task.getUrl().split("/");
        String wk = record[record.length - 2];
        Log.i(TAG, "changeLocalStatus: " + task.getUrl() + " type=" + type);
        Log.i(TAG, "changeLocalStatus: id=" + wk);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CourseChapter> chapterList = realm.where(CourseChapter.class)
                .equalTo("url", url).findAll();
        if (chapterList != null && chapterList.size() != 0) {
            realm.beginTransaction();
            for (int i = 0; i < chapterList.size(); i++) {
                CourseChapter courseChapter = chapterList.get(i);
                courseChapter.setDownType(type);
            }
            realm.commitTransaction();
        }
    }



}
