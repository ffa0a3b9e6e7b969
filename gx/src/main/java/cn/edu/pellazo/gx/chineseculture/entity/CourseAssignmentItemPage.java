/*
 * One page of the user's assignments.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作业分页
 */
public class CourseAssignmentItemPage {
    private List<AssignmentItem> content;

    public List<AssignmentItem> getContent() {
        return content;
    }

    /**
     * 整理本页数据后返回本页：内容为空时换成空列表，调用方可直接遍历。
     */
    public CourseAssignmentItemPage transform() {
        // Changes this page in place and returns it, so getContent never yields null once
        // transform has run.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
