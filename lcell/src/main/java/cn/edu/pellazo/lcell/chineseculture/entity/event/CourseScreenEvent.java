/*
 * An event carrying which course filter was chosen, as an int that the receiver interprets.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 课程筛选，type 为选中的筛选项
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
