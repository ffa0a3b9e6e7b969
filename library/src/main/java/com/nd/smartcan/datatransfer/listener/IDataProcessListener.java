package com.nd.smartcan.datatransfer.listener;

/**
 * 传输任务的事件监听（下载时isDownFile为true）
 */
public interface IDataProcessListener {

    /**
     * 任务开始
     */
    void onNotifyBeginExecute(String remoteUrl, String localPath, boolean isDownFile);

    /**
     * 进度
     *
     * @param progress 已传输的字节数（含断点之前的部分）
     * @param total    总字节数，未知时为-1
     */
    void onNotifyProgress(String remoteUrl, String localPath, boolean isDownFile, long progress, long total);

    /**
     * 任务结束：完成，或被暂停、停止
     *
     * @param dataEntity 数据处理器的结果（下载完成时为本地文件），暂停、停止时为null
     */
    void onNotifyPostExecute(String remoteUrl, String localPath, boolean isDownFile, Object dataEntity);

    /**
     * 任务失败
     */
    void onNotifyPostFail(String remoteUrl, String localPath, boolean isDownFile, Exception e);
}
