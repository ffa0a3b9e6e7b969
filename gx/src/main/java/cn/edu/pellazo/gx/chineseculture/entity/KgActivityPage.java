/*
 * One page of course activities with the total page count; it has no transform, so content may be
 * null.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程活动分页
 */
public class KgActivityPage {
    private List<KgActivity> content;
    private int totalPages;

    public List<KgActivity> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
