/*
 * An immutable event carrying a target position together with the course it belongs to; both
 * values are fixed at construction.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 上一则/下一则：切换到的位置和所属课程
 */
public class PreNextEvent {
    private int position;
    private String courseId;

    public PreNextEvent(int position, String courseId) {
        this.position = position;
        this.courseId = courseId;
    }

    public int getPosition() {
        return position;
    }

    public String getCourseId() {
        return courseId;
    }
}
