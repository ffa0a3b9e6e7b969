/*
 * Write-only holder for a breakpoint and a progress value; the setters store values as given,
 * without any range check.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 旧播放器上传的学习进度：断点（秒）与完成百分比
 */
public class CourseLearning {
    private int breakpoint;
    private int progress;

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
