/*
 * Serializable holder for the title of the course content that an activity belongs to.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 活动所在的课程内容
 */
public class CourseContent implements Serializable {
    private String contentTitle;

    public String getContentTitle() {
        return contentTitle;
    }
}
