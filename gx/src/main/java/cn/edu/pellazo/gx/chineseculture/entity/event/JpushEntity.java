/*
 * Serializable holder for two strings, a course id and an outline id. Both stay null until their
 * setters run, because the no-argument constructor assigns nothing.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

import java.io.Serializable;

/**
 * Desc       : 极光推送id实体类
 */

public class JpushEntity implements Serializable {
    private String courseId;
    private String outlineId;

    public JpushEntity() {
    }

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
