/*
 * Starts and pauses file downloads that arrive as START and STOP intents carrying a ThreadInfo. An
 * item whose length is already known gets a DownloadTask at once. Otherwise an InitThread runs on
 * DownloadTask's shared pool: it sends a HEAD request for the content length, pre-sizes the local
 * file, and hands the sized info to mHandler. mHandler saves the info through the DAO, posts an
 * AdapterTest event and starts the task. Running tasks are kept in mTasts by thread id, so a STOP
 * intent can find one and set its isPause flag.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.AdapterTest;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;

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

/**
 * 下载服务类
 */
public class DownLoadService extends Service {
    /**
     * Every download, here and in DownloadTask, is written as a file named by its title inside
     * this folder.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Guoxue/download/video/";
    public static final String ACITION_START = "ACITION_START";
    public static final String ACITION_STOP = "ACITION_STOP";
    public static final String ACITION_UPDATE = "ACITION_UPDATE";
    public static final String ACITION_FINISH = "ACITION_FINISH";
    public static final int MSG_INIT = 0;
    /**
     * Keyed by thread id, so a second START for the same id replaces the earlier entry in the map.
     */
    private Map<String, DownloadTask> mTasts = new LinkedHashMap<String, DownloadTask>();
    private ThreadDAO mDao;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The DAO is rebuilt on each command, before the intent check, so mHandler has one once
        // any command has arrived.
        mDao = new ThreadDAOImpl(getApplicationContext());
        // A null intent, as a sticky restart delivers, is ignored.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (ACITION_START.equals(intent.getAction())) {
            ThreadInfo threadInfo = (ThreadInfo) intent.getSerializableExtra("threadInfo");
            // A length above 0 means the file was already sized by an earlier probe, so the
            // download can resume directly; 0 or less needs the HEAD probe first.
            if (threadInfo.getLength() > 0) {
                DownloadTask tast = new DownloadTask(DownLoadService.this, threadInfo, 3);
                tast.download();
                // The task is registered so that a later STOP can reach its isPause flag.
                mTasts.put(threadInfo.getThreadId(), tast);
            } else {
                InitThread initThread = new InitThread(threadInfo);
                // Only InitThread's run() is used; it executes on the shared cached pool instead
                // of being started as its own thread.
                DownloadTask.sExecutorService.execute(initThread);
            }
        } else if (ACITION_STOP.equals(intent.getAction())) {
            ThreadInfo threadInfo = (ThreadInfo) intent.getSerializableExtra("threadInfo");
            // STOP only raises the flag. The download loop checks it after each chunk, saves
            // progress and exits. An id with no task yet, such as one still being probed, is
            // ignored.
            DownloadTask task = mTasts.get(threadInfo.getThreadId());
            if (task != null) {
                task.isPause = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A Handler built without a looper binds to the constructing thread, which for a Service is
     * the main thread, so MSG_INIT is handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    ThreadInfo threadInfo = (ThreadInfo) msg.obj;
                    // The sized info is saved before the task starts, so a later resume already
                    // knows the length.
                    mDao.updateThread(threadInfo);
                    EventBus.getDefault().post(new AdapterTest());
                    //启动下载
                    DownloadTask tast = new DownloadTask(DownLoadService.this, threadInfo, 3);
                    tast.download();
                    mTasts.put(threadInfo.getThreadId(), tast);
                    break;
            }
        }
    };

    /**
     * 初始化线程
     */
    class InitThread extends Thread {
        private ThreadInfo mThreadInfo = null;

        public InitThread(ThreadInfo threadInfo) {
            mThreadInfo = threadInfo;
        }

        @Override
        public void run() {
            String mToken = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            AccessTokenEntity token = new Gson().fromJson(mToken, AccessTokenEntity.class);
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                URL url = new URL(Config.server("http://api.app.example:80/api/ko/wk/") + mThreadInfo.getThreadId() + "/download");
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                // HEAD returns headers only, which yields the content length without transferring
                // the body.
                conn.setRequestMethod("HEAD");
                conn.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());
                int responseCode = conn.getResponseCode();
                int length = -1;
                // Any status other than 200 leaves length at -1, and the probe stops at the check
                // below.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //返回文件长度
                    length = conn.getContentLength();
                }
                if (length <= 0) {
                    Log.e("TAG", "文件长度小于0:" + conn.getResponseCode());
                    return;
                }
                //创建文件夹
                File dir = new File(DOWNLOAD_PATH);
                //文件夹不存在
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //创建文件
                File file = new File(dir, mThreadInfo.getTitle());
                // With "rwd", content writes reach storage synchronously. Setting the length
                // pre-allocates the file, for example to 1000 bytes, so ranged writes at any
                // offset fit inside it.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                mThreadInfo.setLength(length);
                Message msg = new Message();
                msg.what = MSG_INIT;
                msg.obj = mThreadInfo;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                // A failure is only logged. No message is sent, so no task is created and the item
                // stays unsized.
                Log.e("TAG", e + e.getMessage());
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
