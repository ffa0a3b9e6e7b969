/*
 * Learning record for a course item, built either empty and filled through setters or through the
 * three-argument constructor. That constructor leaves valid at 0, so code that tracks listened
 * time must call setValid separately.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 学习记录：上传到 courses/{id}/outlines/{outlineId}/items/{contentId}/learning
 * updateTime in ms, breakpoint and valid (time actually listened/watched) in seconds, progress 0..100.
 */
public class Learning {

    private long updateTime;
    private int breakpoint;
    private int valid;
    private int progress;

    public Learning() {
    }

    /**
     * Arguments run updateTime, progress, breakpoint, which is not the field order, so swapping
     * the two ints still compiles: new Learning(t, 40, 125) means 40 percent at a breakpoint of
     * 125 s.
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
