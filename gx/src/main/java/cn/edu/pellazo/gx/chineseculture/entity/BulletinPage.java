/*
 * One page of announcements plus the total page count.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告分页
 */
public class BulletinPage {
    private List<Bulletin> content;
    private int totalPages;

    public List<Bulletin> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 整理本页数据后返回本页：内容为空时换成空列表，调用方可直接遍历。
     */
    public BulletinPage transform() {
        // Only content is normalised; totalPages stays as received and is 0 when absent.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
