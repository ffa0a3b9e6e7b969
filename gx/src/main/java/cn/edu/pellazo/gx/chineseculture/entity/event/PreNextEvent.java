/*
 * Carries the new playback position and the id of its course, both fixed at construction, when
 * playback switches to the previous or next item.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 切换上一首/下一首：新的播放位置与所属课程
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
