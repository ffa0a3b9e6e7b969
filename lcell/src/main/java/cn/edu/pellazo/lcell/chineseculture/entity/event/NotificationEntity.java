/*
 * An immutable event whose flag is fixed at construction and has no setter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 下载通知，finished 为 true 时全部下载已结束
 */
public class NotificationEntity {
    private boolean finished;

    public NotificationEntity(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
