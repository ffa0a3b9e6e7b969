/*
 * Wraps one page of courses and turns a missing content list into an empty one, so callers can
 * iterate without a null check.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 课程分页数据
 */
public class CoursePage {

    private List<Course> content;

    public List<Course> getContent() {
        return content;
    }

    /**
     * Makes the page ready for display in place (a page without content gets an empty list)
     * and returns it.
     */
    public CoursePage transform() {
        // Only null is replaced; an existing list, empty or not, is kept unchanged.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
