/*
 * Read-only lecture counts; nothing here enforces that learned or unReleased stays within total.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 课程进度：已学讲数、总讲数、未发布讲数
 */
public class CourseProgress {
    private int learned;
    private int total;
    private int unReleased;

    public int getLearned() {
        return learned;
    }

    public int getTotal() {
        return total;
    }

    public int getUnReleased() {
        return unReleased;
    }
}
