/*
 * Holds a video learning record with a nullable breakpoint and a primitive progress, read and
 * written through plain getters and setters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 视频学习进度（旧播放页上传）：breakpoint 秒，progress 0..100
 */
public class CourseLearning {

    /**
     * Boxed Integer so an unset breakpoint stays null, while progress, a primitive, defaults to 0.
     */
    private Integer breakpoint;
    private int progress;

    public CourseLearning() {
    }

    public Integer getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(Integer breakpoint) {
        this.breakpoint = breakpoint;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
