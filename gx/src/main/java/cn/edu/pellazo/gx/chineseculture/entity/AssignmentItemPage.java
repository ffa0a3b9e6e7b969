/*
 * One page of assignments; this class has no transform, so getContent may return null.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 作业分页
 */
public class AssignmentItemPage {
    private List<AssignmentItem> content;

    public List<AssignmentItem> getContent() {
        return content;
    }
}
