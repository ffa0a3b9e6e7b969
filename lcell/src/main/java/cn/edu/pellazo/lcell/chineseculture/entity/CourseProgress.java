/*
 * Read-only counts of learned, total and unreleased lectures; all are primitive ints, so absent
 * values read as 0.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 课程学习进度（GET guoxue/courses/{id}/progress）：已学、总数、未更新的讲数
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
