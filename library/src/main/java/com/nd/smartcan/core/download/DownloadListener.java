package com.nd.smartcan.core.download;

/**
 * {@link DownloadHandler}的下载结果回调
 */
public interface DownloadListener {

    /**
     * @param localUri 下载文件的本地地址
     */
    void onDownloadFinished(String localUri);

    /**
     * @param status DownloadManager的状态码，查不到下载记录时为-1
     */
    void onDownloadFailed(int status);
}
