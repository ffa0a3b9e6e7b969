/*
 * Pairs a filter category title with its tag list; the constructor stores the list reference it is
 * given, so later changes to that list show through getTags.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程筛选的一个分类及其标签
 */
public class CourseType {

    private String title;
    private List<String> tags;

    public CourseType(String title, List<String> tags) {
        this.title = title;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTags() {
        return tags;
    }
}
