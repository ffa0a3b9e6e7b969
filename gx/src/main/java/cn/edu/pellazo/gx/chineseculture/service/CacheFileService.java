/*
 * Runs a batch of authenticated file downloads given as parallel URL and path lists, and mirrors
 * each download's state into the CourseChapter records whose local path matches the task's path.
 * onStartCommand builds one task per URL with the saved access token. Inside a Realm transaction
 * it marks matching chapters as downloading, then starts the whole batch through a FileDownloader
 * queue set. The listener from createLis takes the callbacks: progress writes byte counts and
 * broadcasts ACTION_PROGRESS, while completed, paused and error set the chapter status through
 * changeLocalStatus and broadcast their own action. After a completion or an error the service
 * stops itself once the downloader reports it is idle.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Task;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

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
 * des：下载文件
 */

public class CacheFileService extends Service {

    /**
     * Keys for the two lists that start() passes; the lists pair by index, so paths.get(i) is
     * where urls.get(i) is saved.
     */
    public static final String URL_LIST = "urlList";
    public static final String PATH_LIST = "pathList";

    /**
     * Broadcast actions, one per task event; each of these broadcasts carries a Task built from
     * the download task under EXTRA_TASK.
     */
    public static final String ACTION_COMPLETE = "action.complete";
    public static final String ACTION_ERROR = "action.error";
    public static final String ACTION_PAUSE = "action.pause";
    public static final String ACTION_PROGRESS = "action.progress";

    //task
    public static final String EXTRA_TASK = "task";
    /**
     * Extras carried only by ACTION_PROGRESS broadcasts.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SO_FAR_BYTE = "soFarBytes";
    public static final String EXTRA_TOTAL_BYTE = "totalBytes";

    private FileDownloader mFileDownloader;

    /**
     * The intent from the latest onStartCommand call, used by the completion and error callbacks
     * when they stop the service.
     */
    private Intent mIntent;
    /**
     * Replaced with a fresh listener on each start command; the queue set built in the same call
     * uses it.
     */
    private FileDownloadListener downloadListener;

    public CacheFileService() {
        mFileDownloader = FileDownloader.getImpl();
    }

    private static final String TAG = "DownloadFileService";

    /**
     * Both lists must have the same length, since onStartCommand reads each path by the index of
     * its URL.
     */
    public static void start(Context context, ArrayList<String> urls, ArrayList<String> paths) {
        Intent starter = new Intent(context, CacheFileService.class);
        starter.putStringArrayListExtra(URL_LIST, urls);
        starter.putStringArrayListExtra(PATH_LIST, paths);
        context.startService(starter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadListener = createLis();
        mIntent = intent;
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final List<String> urls = intent.getStringArrayListExtra(URL_LIST);
        final List<String> paths = intent.getStringArrayListExtra(PATH_LIST);

        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        final List<BaseDownloadTask> tasks = new ArrayList<>();

        // At most five downloads use the network at once, even though the whole batch is started
        // together.
        mFileDownloader.setMaxNetworkThreadCount(5);
        if (urls.size() > 0) {
            mFileDownloader.bindService();
            // The access token is stored as JSON in shared preferences and parsed into an entity
            // that supplies the Authorization header value.
            String accessToken = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            final AccessTokenEntity tokenEntity = new Gson().fromJson(accessToken, AccessTokenEntity.class);

            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                /**
                 * 在这里执行事务操作
                 * @param realm 默认的Realm
                 */
                @Override
                public void execute(Realm realm) {
                    // All chapters are loaded once and then scanned for each task.
                    RealmResults<CourseChapter> results = realm.where(CourseChapter.class).findAll();

                    String tokenType = tokenEntity.getTokenType();
                    String accessToken = tokenEntity.getAccessToken();
                    String tk = tokenType + " " + accessToken;
                    for (int i = 0; i < urls.size(); i++) {
                        // Tags are one-based positions in the batch: for urls [a, b] the tasks get
                        // tags 1 and 2.
                        BaseDownloadTask baseDownloadTask = mFileDownloader.create(urls.get(i)).setTag(i + 1);
                        baseDownloadTask.addHeader("Authorization", tk);
                        baseDownloadTask.addHeader("download", "true");
                        baseDownloadTask.setPath(paths.get(i));
                        tasks.add(baseDownloadTask);
                        // Sync callbacks run listener events on the downloader's thread instead of
                        // posting them to the main thread, which is why the progress callback
                        // opens its own Realm instance.
                        baseDownloadTask.setSyncCallback(true);
                        for (CourseChapter courseChapter : results) {
                            // Only the first chapter whose local path equals the task's path gets
                            // the task id and the downloading state.
                            if (courseChapter.getLocalPath().equals(baseDownloadTask.getPath())) {

                                courseChapter.setTaskId(baseDownloadTask.getId());
                                courseChapter.setDownType(CourseChapter.TYPE_DOWNLOADING); //正在下载
                                break;
                            }
                        }
                    }

                    // With no automatic retries, the first failure of a task goes straight to the
                    // error callback.
                    queueSet.setAutoRetryTimes(0);
                    queueSet.downloadTogether(tasks);
                    queueSet.start();
                }
            });

        } else {
            // An empty URL list starts no downloads.
            stopService(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Builds the listener shared by every task in the batch; pending, progress, completed, paused
     * and error forward to the service's private handlers of the same name, and the other
     * callbacks only log.
     */
    private FileDownloadListener createLis() {
        FileDownloadListener fileDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                CacheFileService.this.pending(task);
                Log.i("download", "pending");
            }

            @Override
            protected void started(BaseDownloadTask task) {
                Log.i("download", "started");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Log.i("download", "connected:" + "totalBytes=" + totalBytes);
                Log.i("download", "connected:" + "etag=" + etag);
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {

                Log.i("download", task.getId() + "  ----soFarBytes: " + soFarBytes);
                // A Realm instance opened on the callback thread and closed after the transaction;
                // every chapter with the task's path gets the byte counts, not just the first.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<CourseChapter> results = realm.where(CourseChapter.class).findAll();
                        for (CourseChapter courseChapter : results) {
                            if (courseChapter.getLocalPath().equals(task.getPath())) {
                                courseChapter.setDownloadedByte(soFarBytes);
                                courseChapter.setTotalByte(totalBytes);
                            }
                        }
                        // The broadcast is sent from inside the transaction, before it commits.
                        CacheFileService.this.progress(task, soFarBytes, totalBytes);
                    }
                });
                realm.close();

            }


            @Override
            protected void completed(BaseDownloadTask task) {

                CacheFileService.this.completed(task);
                // unBindServiceIfIdle returns true only when no task is still running, so the
                // service stops after the last task of the batch ends rather than after the first.
                if (mFileDownloader.unBindServiceIfIdle()) {
                    stopService(mIntent);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                CacheFileService.this.paused(task);
                Log.i("download", "已停止： " + task.getPath());
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                // With no network the user only sees a disconnect message; otherwise Gson turns
                // the exception into JSON and its mCode field is read.
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.getInstance().showToast("当前网络已断开，请检查本地网络连接！");
                } else {
                    String errorJson = new Gson().toJson(e);

                    Log.i("download", "error： " + errorJson);
                    try {
                        JSONObject errorObject = new JSONObject(errorJson);
                        int responseCode = errorObject.getInt("mCode");
                        // A 401 or 403 code pauses every download and sends the user back to the
                        // login screen; any other code, or an exception with no mCode field, shows
                        // a generic retry message.
                        if (responseCode == 401 || responseCode == 403) {
                            FileDownloader.getImpl().pauseAll();
                            LoginActivity.reStart(getApplicationContext());
                        } else {
                            ToastUtil.getInstance().showToast("下载错误，请重试！");
                        }
                    } catch (JSONException e1) {
                        ToastUtil.getInstance().showToast("下载错误，请重试！");
                    }
                }

                // The chapter is marked as failed whatever caused the error.
                CacheFileService.this.error(task);
                if (mFileDownloader.unBindServiceIfIdle()) {
                    stopService(mIntent);
                    Log.i("download", "unBindService");

                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.i("download", "warn: " + task.getFilename());
            }
        };
        return fileDownloadListener;
    }


    private void pending(BaseDownloadTask task) {

    }

    /**
     * Receivers get the URL, both byte counts and the Task for each progress step.
     */
    private void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra(EXTRA_URL, task.getUrl());
        intent.putExtra(EXTRA_SO_FAR_BYTE, soFarBytes);
        intent.putExtra(EXTRA_TASK, new Task(task));
        intent.putExtra(EXTRA_TOTAL_BYTE, totalBytes);
        sendBroadcast(intent);
    }

    private void completed(BaseDownloadTask task) {
        changeLocalStatus(task, CourseChapter.TYPE_SUCCESS); //下载完成

        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    public void paused(BaseDownloadTask task) {
        changeLocalStatus(task, CourseChapter.TYPE_PAUSE); //暂停下载

        Intent intent = new Intent(ACTION_PAUSE);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    private void error(BaseDownloadTask task) {
        changeLocalStatus(task, CourseChapter.TYPE_ERROR); //下载错误

        Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_TASK, new Task(task));
        sendBroadcast(intent);
    }

    /**
     * Sets the downType of every chapter whose localPath equals the task's path; a task with no
     * matching chapter changes nothing.
     */
    private void changeLocalStatus(BaseDownloadTask task, int status) {
        Realm realm;
        RealmResults<CourseChapter> queryResult;
        String localPath = task.getPath();
        realm = Realm.getDefaultInstance();

        queryResult = realm.where(CourseChapter.class).equalTo("localPath", localPath).findAll();

        if (queryResult != null && queryResult.size() != 0) {
            // Realm does not allow nested transactions, so a transaction already open on this
            // thread's instance is committed before a new one begins.
            if (realm.isInTransaction()) {
                realm.commitTransaction();
            }
            realm.beginTransaction();
            for (int i = 0; i < queryResult.size(); i++) {
                queryResult.get(i).setDownType(status);
            }
            realm.commitTransaction();
        }

    }

}
