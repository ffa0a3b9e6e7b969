/*
 * One page of the user's submitted assignments. transform replaces a missing list with an empty
 * one and returns the same object, so it can be chained and later code never sees a null content.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的作业分页数据
 */
public class CourseAssignmentItemPage {

    private List<AssignmentItem> content;

    public List<AssignmentItem> getContent() {
        return content;
    }

    /**
     * Makes the page ready for display in place (a page without content gets an empty list)
     * and returns it.
     */
    public CourseAssignmentItemPage transform() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
