/*
 * Read-only announcement; it is Serializable, so the User in creator must be serializable too for
 * serialization to succeed.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 公告
 */
public class Bulletin implements Serializable {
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
