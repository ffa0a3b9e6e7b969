/*
 * Wraps one page of course notes; transform guarantees callers a non-null list to iterate.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程笔记分页
 */
public class CourseNotePage {
    private List<CourseNote> content;

    public List<CourseNote> getContent() {
        return content;
    }

    /**
     * 整理本页数据后返回本页：内容为空时换成空列表，调用方可直接遍历。
     */
    public CourseNotePage transform() {
        // The swap changes this page in place, so later getContent calls see the same empty list.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
