/*
 * Downloads one file on a shared background pool and resumes from saved progress. It asks the
 * server for the remaining bytes with an HTTP Range request and writes them at the matching offset
 * of the local file. About once a second it broadcasts progress and checks the network. When the
 * byte count reaches the file's length it broadcasts a finish intent. The ThreadInfo is written
 * back through the DAO when the download is paused or fails, and start plus finished is where the
 * next run picks up.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;
import fm.jiecao.jcvideoplayer_lib.SPUtil;
import fm.jiecao.jcvideoplayer_lib.network.AccessTokenEntity;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask {
    private Context mContext = null;
    private ThreadInfo mThreadInfo;
    private ThreadDAO mDao = null;
    /**
     * Running byte total for this task. It is seeded with the finished count saved in mThreadInfo
     * and grows by every write. It is the value sent in progress broadcasts and is compared with
     * getLength to decide completion.
     */
    private int mFinshed = 0;// 已经下载的长度
    /**
     * The worker reads this after every buffer. Setting it true, from outside or through the
     * dialog's cancel button, makes the worker save progress and leave the copy loop.
     */
    public boolean isPause = false;// 是否暂停
    private int mThreadCount;
    /**
     * A cached pool makes a thread when none is idle and reuses idle ones, so each download call
     * runs at once on its own worker. The pool is shared by every DownloadTask.
     */
    public static ExecutorService sExecutorService = Executors.newCachedThreadPool();

    public DownloadTask(Context mContext, ThreadInfo mThreadInfo, int threadCount) {
        super();
        this.mThreadInfo = mThreadInfo;
        this.mContext = mContext;
        mDao = new ThreadDAOImpl(mContext);
        mThreadCount = threadCount;
    }

    /**
     * Returns at once. The work happens on a pool thread, and each call submits a new worker over
     * the same ThreadInfo.
     */
    public void download() {
        DownloadThread downloadThread = new DownloadThread(mThreadInfo);

        sExecutorService.execute(downloadThread);
    }

    /**
     * The executor only calls run on one of its own threads, so this Thread object serves purely
     * as a Runnable here.
     */
    class DownloadThread extends Thread {
        private ThreadInfo mThreadInfo = null;
        private HttpURLConnection conn = null;
        private RandomAccessFile raf = null;
        private InputStream inputStream = null;
        private Intent intent = null;

        public DownloadThread(ThreadInfo mThreadInfo) {
            super();
            this.mThreadInfo = mThreadInfo;

        }

        @Override
        public void run() {
            // The access token is kept as JSON in shared preferences under
            // Constants.SP_ACCESS_TOKEN. Gson turns it back into the entity whose type and value
            // form the Authorization header.
            String cache = (String) SPUtil.get(MyApp.getAppContext(),Constants.SP_ACCESS_TOKEN,"");
            AccessTokenEntity entity = new Gson().fromJson(cache,AccessTokenEntity.class);

            try {
                URL mUrl = new URL(Config.server("http://api.example/api//ko/wk/") + mThreadInfo.getThreadId()
                        + "/download");
                conn = (HttpURLConnection) mUrl.openConnection();
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                // This is the absolute file offset where writing resumes, the segment start plus
                // the bytes already done. For example, start 0 with finished 1024 resumes at byte
                // 1024.
                int start = (mThreadInfo.getStart() + mThreadInfo.getFinished());
                // 把token放在请求头里

                    conn.setRequestProperty("Authorization",entity.getTokenType() + " " + entity.getAccessToken());
                    // Together with the Authorization header just above, every request also
                    // carries a download header set to true.
                    conn.setRequestProperty("download","true");

                // The Range header asks for bytes from the resume offset up to getLength. For
                // example, start 1024 and length 5000 give "bytes=1024-5000", and a server that
                // honours it replies 206.
                conn.setRequestProperty("Range","bytes="+start+"-"+mThreadInfo.getLength());
                // The local file is named by the item's title inside
                // DownLoadService.DOWNLOAD_PATH. A resumed run opens the same file, so bytes from
                // earlier runs stay in place.
                File mFile = new File(DownLoadService.DOWNLOAD_PATH,
                        mThreadInfo.getTitle());
                // In "rwd" mode every write to the file content goes synchronously to storage.
                // Bytes counted as finished are therefore already on disk when progress is saved.
                raf = new RandomAccessFile(mFile, "rwd");
                // Seeking to the resume offset makes new bytes follow the ones written before
                // instead of overwriting the file's beginning.
                raf.seek(start);

                // Starting from the saved count makes broadcasts report the whole file's progress,
                // not just this session's.
                mFinshed += mThreadInfo.getFinished();
                // 200代表文件全部下载，206代表获取指定内容
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // Only a 206 reply gets here. Any other status skips the copy and the finish
                    // broadcast. The content length is only logged, and len is then reused as the
                    // per-read byte count.
                    int len = conn.getContentLength();
                    Log.e("TAG", len + "");
                    inputStream = conn.getInputStream();
                    // Each read may return fewer than 4096 bytes, so only the first len bytes of
                    // the buffer are written.
                    byte[] buffer = new byte[4096];
                    // This is the time of the last progress tick. Broadcasts and network checks
                    // run only once more than 1000 ms have passed, not on every buffer.
                    long time = System.currentTimeMillis();

                    while ((len = inputStream.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        // 文件下载进度
                        mFinshed += len;
                        // The entity's own finished count is what the DAO stores, so the next run
                        // resumes from getStart plus this value.
                        mThreadInfo.setFinished(mThreadInfo.getFinished()
                                + len);
                        if ((System.currentTimeMillis() - time) > 1000) {
                            time = System.currentTimeMillis();
                            // While the total is below the length, a progress intent is built
                            // carrying the cumulative bytes under "finshed" and the thread id
                            // under "id".
                            if (mFinshed != mThreadInfo.getLength()) {
                                intent = new Intent("ACITION_UPDATE");
                                intent.putExtra("finshed", mFinshed);
                                intent.putExtra("id", mThreadInfo.getThreadId());
                            }
                            mContext.sendBroadcast(intent);

                            // 判断wifi，网络
                            if(!Utils.isNetworkAvailable(mContext)){
                                // Breaking here leaves len at the last read count, so the finish
                                // check below fails. The DAO is not written on this path; it is
                                // written only on pause or on an exception.
                                ToastUtil.getInstance().showToast(R.string.isNetworkAvailable);
                                break;
                            }
                            if(!Utils.isWifi(mContext)){
                                // Off Wi-Fi, a dialog is built and shown on each one-second tick.
                                // OK does nothing, so the download continues. The cancel button
                                // sets isPause, which the check below sees after the next buffer.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                dialog.setTitle(R.string.alter);
                                dialog.setMessage(R.string.yes_wifi);
                                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                dialog.setNegativeButton(R.string.cacel_download, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isPause = true;
                                    }
                                });
                                dialog.show();
                            }
                        }
                        // 在下载暂停时，保存下载进度
                        if (isPause) {
                            // Progress is saved before leaving, and len is not -1 here, so no
                            // finish broadcast follows a pause.
                            mDao.updateThread(mThreadInfo);
                            break;
                        }
                    }

                    // 数据读完且文件完成时，通知界面UI
                    if (len == -1 && mFinshed == mThreadInfo.getLength()) {
                        // The finish intent is sent only when the stream has ended and the total
                        // equals the length. It carries the whole ThreadInfo along with the final
                        // byte count.
                        intent = new Intent("ACITION_FINISH");
                        intent.putExtra("threadInfo", mThreadInfo);
                        intent.putExtra("finshed", mFinshed);
                        mContext.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL, a missing token or an I/O error, is logged and
                // the progress reached so far is stored, so a later download resumes rather than
                // restarts.
                Log.e("TAG","下载报错"+e+e.getMessage());
                mDao.updateThread(mThreadInfo);
            } finally {
                // Closing the connection, the file and the stream happens on every exit path. An
                // exception thrown while closing is printed and swallowed.
                try {
                    conn.disconnect();
                    raf.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
