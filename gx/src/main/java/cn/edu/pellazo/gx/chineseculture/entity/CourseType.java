/*
 * Filter group pairing a name with its tags; the constructor keeps the given list reference, so
 * later changes to that list show through getTags.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程筛选分类：名称与标签
 */
public class CourseType {
    private String name;
    private List<String> tags;

    public CourseType(String name, List<String> tags) {
        this.name = name;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }
}
