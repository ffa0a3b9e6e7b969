/*
 * Runs video downloads controlled by start and stop intents, keeping one DownloadTask per thread
 * id. A start for a ThreadInfo whose length is already known begins downloading at once. Otherwise
 * an InitThread on the shared executor asks the server for the file length with an authorized HEAD
 * request, preallocates the file under DOWNLOAD_PATH and hands the updated ThreadInfo to mHandler.
 * The handler saves it through the DAO, posts an AdapterTest event and starts the task. A stop
 * intent only sets the stored task's isPause flag.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.AdapterTest;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;

import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;
import fm.jiecao.jcvideoplayer_lib.SPUtil;
import fm.jiecao.jcvideoplayer_lib.network.AccessTokenEntity;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownLoadService extends Service {
    /**
     * Of these actions, onStartCommand handles only ACITION_START and ACITION_STOP.
     */
    public static final String ACITION_START = "ACITION_START";
    public static final String ACITION_STOP = "ACITION_STOP";
    public static final String ACITION_UPDATE = "ACITION_UPDATE";
    public static final String ACITION_FINISH = "ACITION_FINISH";
    /**
     * Message code meaning the file length has been fetched and the download can begin.
     */
    public static final int MSG_INIT = 0;

    /**
     * Directory for downloaded files, one file per ThreadInfo title.
     */
    public static final String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Guoxue/download/video/";

    private ThreadDAO mDao;
    /**
     * Running tasks keyed by thread id; a later start for the same id replaces the stored task,
     * and stop looks the task up here.
     */
    private Map<String, DownloadTask> mTasts = new LinkedHashMap<String, DownloadTask>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Bound to the looper of the thread that constructs the service, the main thread, so the init
     * result is handled there rather than on the executor thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    ThreadInfo threadInfo = (ThreadInfo) msg.obj;
                    // 更新数据库中的数据
                    mDao.updateThread(threadInfo);

                    // Tells subscribers that the stored thread info changed, before the download
                    // begins.
                    EventBus.getDefault().post(new AdapterTest());

                    DownloadTask tast = new DownloadTask(DownLoadService.this, threadInfo, 3);
                    tast.download();
                    mTasts.put(threadInfo.getThreadId(), tast);
                    break;
            }
        }
    };

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new DAO is created on each start command and replaces the one the handler uses.
        mDao = new ThreadDAOImpl(getApplicationContext());
        // A null intent from a sticky restart is ignored. An action other than start or stop is ignored.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (ACITION_START.equals(intent.getAction())) {
            ThreadInfo threadInfo = (ThreadInfo) intent.getSerializableExtra("threadInfo");
            // A positive length means the file was already sized by an earlier init, so the HEAD
            // request is skipped.
            if (threadInfo.getLength() > 0) {
                DownloadTask tast = new DownloadTask(DownLoadService.this, threadInfo, 3);
                tast.download();
                mTasts.put(threadInfo.getThreadId(), tast);
            } else {
                InitThread initThread = new InitThread(threadInfo);
                DownloadTask.sExecutorService.execute(initThread);
            }
        } else if (ACITION_STOP.equals(intent.getAction())) {
            ThreadInfo threadInfo = (ThreadInfo) intent.getSerializableExtra("threadInfo");
            DownloadTask downloadTask = mTasts.get(threadInfo.getThreadId());

            // Stopping an id that has no stored task, for example one still in InitThread, does
            // nothing.
            if (downloadTask != null)
                downloadTask.isPause = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Fetches the file length off the main thread and creates the destination file at that size;
     * success is reported only through MSG_INIT and failures only through the log.
     */
    class InitThread extends Thread {
        private ThreadInfo mThreadInfo = null;
        public InitThread(ThreadInfo threadInfo) {
            mThreadInfo = threadInfo;
        }
        @Override
        public void run() {
            String accessToken = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            final AccessTokenEntity tokenEntity = new Gson().fromJson(accessToken, AccessTokenEntity.class);
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                // 获取文件长度
                URL url = new URL(Config.server("https://downloads.example/api/ko/wk/") + mThreadInfo.getThreadId() + "/download");
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                // HEAD returns the headers without the body, so only the length is transferred.
                conn.setRequestMethod("HEAD");

                String tokenType = tokenEntity.getTokenType();
                String accessToken1 = tokenEntity.getAccessToken();
                String tk = tokenType + " " + accessToken1;
                conn.setRequestProperty("Authorization", tk);

                // Stays -1 unless the server answers 200; getContentLength also gives -1 when the
                // length header is missing, and any value of zero or less ends the thread without
                // starting a download.
                int fileLength = -1;
                if (conn.getResponseCode() == 200) {
                    fileLength = conn.getContentLength();
                }
                if (fileLength <= 0) {
                    Log.e("TAG", "文件长度小于0:" + conn.getResponseCode());
                    return;
                }

                // 判断文件夹是否存在
                File dir = new File(DOWNLOAD_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, mThreadInfo.getTitle());
                // Mode rwd writes file content to storage synchronously; setLength preallocates
                // the whole file, for example 1048576 bytes for a 1 MiB response.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(fileLength);
                mThreadInfo.setLength(fileLength);
                // 把初始化的长度发送到Handler里
                Message msg = new Message();
                msg.what = MSG_INIT;
                msg.obj = mThreadInfo;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("TAG", e + e.getMessage());
            } finally {
                // The file is closed and the connection released whether or not the length fetch
                // succeeded.
                try {
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
