/*
 * A serializable holder for a course id and an outline id as strings. Both stay null until set,
 * and the setters accept any value unchecked.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

import java.io.Serializable;

public class JpushEntity implements Serializable {
    private String courseId;
    private String outlineId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }
}
