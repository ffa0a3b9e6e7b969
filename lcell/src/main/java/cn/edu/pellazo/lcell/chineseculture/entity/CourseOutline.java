/*
 * Serializable holder of a course chapter's id and title; it offers getters only, so it is
 * read-only through its public API.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

/**
 * @describe 笔记所在的课程章节
 */
public class CourseOutline implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
