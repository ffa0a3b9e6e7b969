/*
 * Downloads one file for a ThreadInfo on a shared cached thread pool. download() submits a
 * DownloadThread that sends a ranged GET from start plus finished and writes the body into the
 * pre-sized local file. As it reads, it adds each chunk to mFinshed and to the info's finished
 * count. It broadcasts ACITION_UPDATE about once per second and ACITION_FINISH when the stream
 * ends with mFinshed equal to the length. Setting isPause, from the service or from the wifi
 * dialog, makes the loop save the info through the DAO and stop; an exception saves it too.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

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

    // 执行开始线程操作
    public static ExecutorService sExecutorService =
            Executors.newCachedThreadPool();
    /**
     * Used for broadcasts, network checks and the wifi dialog.
     */
    private Context mContext = null;
    // 线程信息
    private ThreadInfo mThreadInfo;
    // 数据库
    private ThreadDAO mDao = null;
    // 已完成进度
    private int mFinshed = 0;
    // 线程个数
    private int mThreadCount;
    // 暂停的标志
    public boolean isPause = false;

    public DownloadTask(Context mContext, ThreadInfo infos, int count) {
        super();
        this.mThreadInfo = infos;
        this.mContext = mContext;
        mDao = new ThreadDAOImpl(mContext);
        mThreadCount = count;
    }

    /* 设置开始下载 */
    public void download() {
        // The thread receives the task's own ThreadInfo object, so the finished count it advances
        // is the one the DAO later saves.
        DownloadThread down = new DownloadThread(mThreadInfo);
        // 开启线程
        sExecutorService.execute(down);
    }

    /* 线程操作类 */
    class DownloadThread extends Thread {

        private ThreadInfo mThreadInfo = null;
        private HttpURLConnection conn = null;
        private RandomAccessFile raf = null;
        private InputStream inputStream = null;
        /**
         * Kept across loop iterations, so each once-per-second send uses the most recently built
         * intent.
         */
        private Intent intent = null;

        public DownloadThread(ThreadInfo info) {
            this.mThreadInfo = info;
        }

        @Override
        public void run() {
            //需要认证accessToken
            String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            AccessTokenEntity tokenEntity = new Gson().fromJson(tokenStr, AccessTokenEntity.class);

            try {
                // 下载文件路径
                URL url = new URL(Config.server("http://backend.example:80/api//ko/wk/") + mThreadInfo.getThreadId()
                        + "/download");
                // 得到连接
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                // Resume offset: with start 0 and finished 4096, the request begins at byte 4096
                // and the file is written from there.
                int start = mThreadInfo.getStart() + mThreadInfo.getFinished();
                //添加access_token到请求头
                conn.setRequestProperty("Authorization", tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken());
                conn.setRequestProperty("download", "true");
                // A server that honours the range answers 206; any other status skips the read
                // loop entirely.
                conn.setRequestProperty("Range", "bytes=" + start + "-"
                        + mThreadInfo.getLength());
                
                // 设置文件写入的位置
                File file = new File(DownLoadService.DOWNLOAD_PATH,
                        mThreadInfo.getTitle());
                // The seek below uses the same start as the Range header, so each received byte
                // lands at its own offset in the file.
                raf = new RandomAccessFile(file, "rwd");
                // 设置从什么位置开始写入
                raf.seek(start);
                // 每次下载都把 下载数累加到下面
                mFinshed += mThreadInfo.getFinished();
                // 判断是否连接成功,206是分片下载成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // The reported content length is only logged and does not bound the loop.
                    int i = conn.getContentLength();
                    Log.e("TAG", i + "");
                    inputStream = conn.getInputStream();
                    byte[] buff = new byte[1024 * 4];
                    int len = -1;
                    // Time of the last progress tick, used to space out broadcasts.
                    long time = System.currentTimeMillis();
                    while ((len = inputStream.read(buff)) != -1) {
                        // 把下载的文件写入本地
                        raf.write(buff, 0, len);
                        // mFinshed feeds the broadcasts and the completion check, while the info's
                        // finished field is what the DAO stores for resuming.
                        mFinshed += len;
                        mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
                        // 为了减少广播的次数，每隔1000毫秒发送一次
                        if (System.currentTimeMillis() - time > 1000) {
                            // Ticks only happen when a read returns, so the gap between them can
                            // exceed one second on a slow stream.
                            time = System.currentTimeMillis();
                            // Once mFinshed equals the length, no new update intent is built;
                            // completion is reported by the FINISH broadcast after the loop.
                            if (mFinshed != mThreadInfo.getLength()) {
                                // The literal matches DownLoadService.ACITION_UPDATE.
                                intent = new Intent("ACITION_UPDATE");
                                intent.putExtra("finshed", mFinshed);
                                intent.putExtra("id", mThreadInfo.getThreadId());
                            }
                            // 发送广播
                            mContext.sendBroadcast(intent);
                            // 监听移动网络状态，弹出提示框
                            if (!Utils.isNetworkAvailable(mContext)) {
                                ToastUtil.getInstance().showToast(R.string.isNetworkAvailable);
                                // Leaving here skips the isPause branch, so progress is not saved
                                // through the DAO on this path, and since len is not -1 no FINISH
                                // is sent.
                                break;
                            }
                            // 监听wifi，没有就提示
                            if (!Utils.isWifi(mContext)) {
                                // Shown at each tick while not on wifi. The positive button does
                                // nothing and the download continues; the negative button raises
                                // isPause, which ends the loop at its next check.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(
                                        mContext);
                                dialog.setTitle(R.string.alter);
                                dialog.setMessage(R.string.yes_wifi);
                                dialog.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            }
                                        });

                                dialog.setNegativeButton(R.string.cacel_download,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // 暂停
                                                isPause = true;
                                            }
                                        });
                                dialog.show();
                            }
                        }
                        // Checked after every chunk, whether or not a tick ran, so a pause takes
                        // effect within one 4 KB read.
                        if (isPause) {
                            mDao.updateThread(mThreadInfo);
                            break;
                        }
                    }
                    // 数据读完且已全部下载时发送完成广播
                    if (len == -1 && mFinshed == mThreadInfo.getLength()) {
                        // Sent only when the stream ended on its own (len -1) and the totals
                        // match; a break leaves len at 0 or more, so no FINISH follows it.
                        intent = new Intent("ACITION_FINISH");
                        intent.putExtra("threadInfo", mThreadInfo);
                        intent.putExtra("finshed", mFinshed);
                        mContext.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "下载报错" + e + e.getMessage());
                // Saves whatever progress was reached, so a later START can resume from it.
                mDao.updateThread(mThreadInfo);
            } finally{
                // Closes the connection, the file and the stream in that order; any failure here
                // is only printed.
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
