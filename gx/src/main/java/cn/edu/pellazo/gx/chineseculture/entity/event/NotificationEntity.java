/*
 * Holds one flag set at construction, with no getter here. DownloadFileService posts false after a
 * task finishes and true once its downloader is idle.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 下载通知事件：finished 为 true 表示全部下载已结束
 */
public class NotificationEntity {
    private boolean finished;

    public NotificationEntity(boolean finished) {
        this.finished = finished;
    }
}
