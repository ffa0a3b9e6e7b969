/*
 * Serializable chapter record exposing a title, which has no setter in this class.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 课程章节（大纲）
 */
public class CourseOutline implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
