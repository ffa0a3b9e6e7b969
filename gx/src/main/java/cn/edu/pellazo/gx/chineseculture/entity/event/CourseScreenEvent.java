/*
 * Carries one int naming the chosen course filter type. It is fixed in the constructor and only
 * read afterwards.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 课程筛选事件，type 为筛选类型
 */
public class CourseScreenEvent {
    private int type;

    public CourseScreenEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
