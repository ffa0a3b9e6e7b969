/*
 * Downloads a batch of files in parallel, taking URL and target-path lists that are paired by
 * index, and keeps each file's progress and state in Realm CourseChapter rows matched by local
 * path. Each task carries an Authorization header built from the access token stored in shared
 * preferences. Listener callbacks write to Realm and then broadcast an ACTION_* intent carrying a
 * Task built from the download task. After a completion or an error, the service stops itself once
 * the downloader is idle. A 401 or 403 failure pauses every download and reopens login.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Task;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多任务下载服务
 * A service process being responsible for downloading for you.
 */
public class CacheFileService extends Service {

    /**
     * Shared singleton downloader; each start command sets its network thread limit to 5.
     */
    private FileDownloader mFileDownloader = FileDownloader.getImpl();
    private static final String TAG = "DownloadFileService";
    /**
     * Broadcast actions that receivers filter on; every broadcast also carries EXTRA_TASK.
     */
    public static final String ACTION_PROGRESS = "action.progress";
    public static final String ACTION_COMPLETE = "action.complete";
    public static final String ACTION_PAUSE = "action.pause";
    public static final String ACTION_ERROR = "action.error";
    /**
     * url
     */
    public static final String EXTRA_URL = "url";
    /**
     * 已下载字节数
     */
    public static final String EXTRA_SO_FAR_BYTE = "soFarBytes";
    /**
     * 总字节数
     */
    public static final String EXTRA_TOTAL_BYTE = "totalBytes";
    public static final String EXTRA_TASK = "task";
    /**
     * Invoke @param url and @param target to start service.
     */
    public static void start(Context context, ArrayList<String> url, ArrayList<String> target) {
        // The literal keys match URL_LIST and PATH_LIST below, and target must have an entry for
        // each index of url.
        Intent intent = new Intent(context, CacheFileService.class);
        intent.putStringArrayListExtra("urlList", url);
        intent.putStringArrayListExtra("pathList", target);
        context.startService(intent);
    }

    public static final String URL_LIST = "urlList";
    public static final String PATH_LIST = "pathList";
    private FileDownloadListener downloadListener;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A new listener is built on every start, and only the queue set created below receives
        // it.
        downloadListener = createLis();
        // Kept so the completed and error callbacks can pass it to stopService; each start
        // overwrites it with the latest intent.
        mIntent = intent;
        // Android passes a null intent when it restarts a sticky service, so nothing is queued in
        // that case.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        final List<String> urls = intent.getStringArrayListExtra(URL_LIST);
        final List<String> paths = intent.getStringArrayListExtra(PATH_LIST);

        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        mFileDownloader.setMaxNetworkThreadCount(5);

        // An empty URL list queues nothing and the service is asked to stop.
        if (urls.size() > 0) {
            mFileDownloader.bindService();
            // The saved token is JSON with an empty-string default, parsed into the token type and
            // value used for the header.
            String mToken = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            final AccessTokenEntity token = new Gson().fromJson(mToken, AccessTokenEntity.class);

            Realm realm = Realm.getDefaultInstance();
            // The transaction runs synchronously, so every matching chapter is marked as
            // downloading and given its task id before the queue starts.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<CourseChapter> realmResults = realm.where(CourseChapter.class).findAll();
                    for (int i = 0; i < urls.size(); i++) {
                        // The tag is the 1-based list index, so the third URL gets tag 3.
                        final BaseDownloadTask task = mFileDownloader.create(urls.get(i)).setTag(i + 1);
                        // For example, type "Bearer" and token "abc" give the header value "Bearer
                        // abc".
                        task.addHeader("Authorization", token.getTokenType() + " " + token.getAccessToken());
                        task.addHeader("download", "true");
                        // The path is set before getId is read below, because FileDownloader
                        // derives a task id from its URL and path.
                        task.setPath(paths.get(i));
                        tasks.add(task);
                        // Listener callbacks run on the downloader's own thread, which is why each
                        // callback opens its own Realm instance.
                        task.setSyncCallback(true);

                        // Only the first chapter whose local path matches is linked to this task.
                        for (CourseChapter courseChapter : realmResults) {
                            if (courseChapter.getLocalPath().equals(task.getPath())) {
                                courseChapter.setTaskId(task.getId());
                                courseChapter.setDownType(CourseChapter.TYPE_DOWNLOADING);
                                break;
                            }
                        }
                    }

                    // With zero retries, a failed task goes straight to the error callback.
                    queueSet.setAutoRetryTimes(0);
                    // All tasks run in parallel, and the queue starts only after all of them are
                    // added.
                    queueSet.downloadTogether(tasks);
                    queueSet.start();
                }
            });

        } else
            stopService(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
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
                // The hook it calls has an empty body, so pending only logs.
                CacheFileService.this.pending(task);
                Log.i("DownloadLog", "pending");
            }

            @Override
            protected void started(BaseDownloadTask task) {
                Log.i("DownloadLog", "started");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Log.i("DownloadLog", "connected");
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                Log.i("DownloadLog", task.getId() + "  ----soFarBytes: " + soFarBytes);

                // Unlike the start loop, this updates every chapter with the task's path and
                // closes the instance afterwards.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<CourseChapter> realmResults = realm.where(CourseChapter.class).findAll();
                        for (CourseChapter courseChapter : realmResults) {
                            if (courseChapter.getLocalPath().equals(task.getPath())) {
                                courseChapter.setDownloadedByte(soFarBytes);
                                courseChapter.setTotalByte(totalBytes);
                            }
                        }
                        //数据存真正完成了，再通知。
                        CacheFileService.this.progress(task, soFarBytes, totalBytes);
                    }
                });
                realm.close();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                CacheFileService.this.completed(task);

                // unBindServiceIfIdle returns true only when no task is still running, and only
                // then does the service stop.
                if (mFileDownloader.unBindServiceIfIdle()) {
                    stopService(mIntent);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                CacheFileService.this.paused(task);
                Log.i("DownloadLog", "已停止： " + task.getPath());
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                // When offline, the user gets only a toast and the failure is not inspected.
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.getInstance().showToast("当前网络已断开，请检查本地网络连接！");
                } else {
                    // The exception is serialized with Gson to read its mCode field. If that field
                    // is absent, getInt throws and the generic toast is shown.
                    String errorStr = new Gson().toJson(e);
                    JSONObject errorJson;
                    try {
                        errorJson = new JSONObject(errorStr);
                        int code = errorJson.getInt("mCode");
                        // For example, a 401 response pauses every task, so the others report
                        // paused, and login is shown again.
                        if (code == 401 || code == 403) {
                            FileDownloader.getImpl().pauseAll();
                            LoginActivity.reStart(getApplicationContext());
                        } else {
                            ToastUtil.getInstance().showToast("下载错误，请重试！");
                        }
                    } catch (JSONException e1) {
                        ToastUtil.getInstance().showToast("下载错误，请重试！");
                    }
                }

                // Whichever branch ran above, the chapter is marked as failed and ACTION_ERROR is
                // broadcast.
                CacheFileService.this.error(task);

                if (mFileDownloader.unBindServiceIfIdle()) {
                    stopService(mIntent);
                    Log.i("DownloadLog", "unBindService");
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.i("DownloadLog", "warn: " + task.getFilename());
            }
        };
    }

    /**
     * 开始下载
     */
    private void pending(BaseDownloadTask task) {
    }

    /**
     * send progress
     */
    private void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Receivers get the URL, both byte counts and a Task snapshot, so they can compute a
        // fraction such as 512 of 2048 bytes for 25 percent.
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra(EXTRA_URL, task.getUrl());
        intent.putExtra(EXTRA_SO_FAR_BYTE, soFarBytes);
        intent.putExtra(EXTRA_TASK, new Task(task));
        intent.putExtra(EXTRA_TOTAL_BYTE, totalBytes);
        sendBroadcast(intent);
    }

    private void completed(BaseDownloadTask task) {
        // The state is written before the broadcast, so a receiver that queries Realm sees the new
        // state.
        changeLocalStatus(task, CourseChapter.TYPE_SUCCESS);
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    /**
     * @param task 已暂停的任务
     */
    public void paused(BaseDownloadTask task) {
        // Pausing stores TYPE_PAUSE for every chapter with this path before ACTION_PAUSE is sent.
        changeLocalStatus(task, CourseChapter.TYPE_PAUSE);
        Intent intent = new Intent(ACTION_PAUSE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    private void error(BaseDownloadTask task) {
        // Same order as the other callbacks: the Realm state is written first, then the broadcast
        // is sent.
        changeLocalStatus(task, CourseChapter.TYPE_ERROR);
        Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    /**
     * 通过此 task的 路径来判断，是自己要的线程还是其他线程
     *
     * @param type 要改变的状态
     */
    private void changeLocalStatus(BaseDownloadTask task, int type) {
        // The local path is the key, so every chapter that shares the path gets the new state.
        String realmKey = task.getPath();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CourseChapter> realmResults = realm.where(CourseChapter.class).equalTo("localPath", realmKey).findAll();

        // When no chapter has this path, nothing is written.
        if (realmResults != null && realmResults.size() != 0) {
            // Realm does not allow nested transactions on one thread, so an open one is committed
            // before a new one begins.
            if (realm.isInTransaction())
                realm.commitTransaction();
            realm.beginTransaction();
            for (int i = 0; i < realmResults.size(); i++) {
                CourseChapter courseChapter = realmResults.get(i);
                courseChapter.setDownType(type);
            }
            realm.commitTransaction();
        }
    }

}
