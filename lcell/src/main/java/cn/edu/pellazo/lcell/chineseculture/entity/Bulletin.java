/*
 * Read-only record with getters only; createdTime is a long because it holds milliseconds, and
 * creator may be null when absent.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 公告，title、content 为 HTML 文本，createdTime 为毫秒时间戳
 */
public class Bulletin {

    private String id;
    private String title;
    private String content;
    private long createdTime;
    private User creator;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public User getCreator() {
        return creator;
    }
}
