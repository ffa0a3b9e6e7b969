/*
 * One page of courses plus the total page count; transform swaps a null content list for an empty
 * one and returns the same instance, so calls can be chained.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分页
 */
public class CoursePage {
    private List<Course> content;
    private int totalPages;

    public List<Course> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 整理本页数据后返回本页：内容为空时换成空列表，调用方可直接遍历。
     */
    public CoursePage transform() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
