/*
 * Callback contract for FileDownloader tasks, reporting progress with soF and tot counts,
 * completion, or the error that ended the task.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 文件下载状态回调
 */

public interface FileDownLoaderCallBack {

    void downLoadProgress(BaseDownloadTask task, int soF, int tot);

    void downLoadComplated(BaseDownloadTask task);

    void downLoadError(BaseDownloadTask task, Throwable e);
}
