/*
 * totalPages is the page count delivered with the content; content is not defaulted and may be
 * null.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 公告分页数据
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
}
