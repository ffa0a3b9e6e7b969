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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
