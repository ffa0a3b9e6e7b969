/*
 * Serializable snapshot of a FileDownloader task, taken at construction, so it can travel in a
 * broadcast while the live task keeps changing.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.Serializable;

/**
 * @describe 下载任务的快照，随下载广播（extra "task"）发出
 */
public class Task implements Serializable {

    private int id;
    private String url;
    private String path;
    private int soFarBytes;
    private int totalBytes;

    /**
     * Copies plain values instead of keeping the task itself. It uses the small-file byte counts,
     * which are ints, so the snapshot cannot hold sizes above Integer.MAX_VALUE.
     */
    public Task(BaseDownloadTask task) {
        this.id = task.getId();
        this.url = task.getUrl();
        this.path = task.getPath();
        this.soFarBytes = task.getSmallFileSoFarBytes();
        this.totalBytes = task.getSmallFileTotalBytes();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }
}
