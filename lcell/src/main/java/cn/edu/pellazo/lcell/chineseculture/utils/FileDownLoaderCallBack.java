/*
 * Listener for a FileDownloader task: progress with bytes so far and total, completion, and
 * failure with its cause.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * @describe 内部状态监听
 */

public interface FileDownLoaderCallBack {
    void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);//下载进度回调
    void downLoadComplated(BaseDownloadTask task);//完成下载回调
    void downLoadError(BaseDownloadTask task, Throwable e);//下载出错
}
