/*
 * Wraps one page of submitted assignments; unlike CourseAssignmentItemPage nothing replaces a
 * missing list, so content may be null.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 作业活动中已提交作业的分页数据
 */
public class AssignmentItemPage {

    private List<AssignmentItem> content;

    public List<AssignmentItem> getContent() {
        return content;
    }
}
