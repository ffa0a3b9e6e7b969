/*
 * Holds one page of activities and the total number of pages; nothing here replaces a null content
 * list with an empty one.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程活动分页数据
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
