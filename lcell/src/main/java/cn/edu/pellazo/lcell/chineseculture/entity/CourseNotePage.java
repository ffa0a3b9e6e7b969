/*
 * Wraps one page of notes and turns a missing content list into an empty one, so callers can
 * iterate without a null check.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 笔记分页数据
 */
public class CourseNotePage {

    private List<CourseNote> content;

    public List<CourseNote> getContent() {
        return content;
    }

    /**
     * Makes the page ready for display in place (a page without content gets an empty list)
     * and returns it.
     */
    public CourseNotePage transform() {
        // Only null is replaced; an existing list, empty or not, is kept unchanged.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
