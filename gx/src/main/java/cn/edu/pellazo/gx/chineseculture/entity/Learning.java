/*
 * Mutable progress record holding percentage, breakpoint, valid time and update time.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 学习进度：progress 完成百分比，breakpoint 断点（秒），valid 有效时长（秒），updateTime 毫秒
 */
public class Learning {
    private long updateTime;
    private int progress;
    private int breakpoint;
    private int valid;

    public Learning() {
    }

    /**
     * valid is not set by this constructor and stays 0 until setValid is called.
     */
    public Learning(long updateTime, int progress, int breakpoint) {
        this.updateTime = updateTime;
        this.progress = progress;
        this.breakpoint = breakpoint;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored without clamping, so a progress outside 0 to 100 is kept as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
