/*
 * Holds one discussion post: its id, creator id, creation time, text, score, the creator's user
 * record and a list of attachments.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 讨论帖
 */
public class DiscussionPost {
    private String id;
    private String creatorId;
    private long created;
    private String content;
    private int score;
    private User creator;
    private List<CommentAttachment> attachments;

    public DiscussionPost() {
    }

    /**
     * Leaves id, creator and attachments null, so their getters return null for a post built this
     * way.
     */
    public DiscussionPost(String creatorId, long created, String content, int score) {
        this.creatorId = creatorId;
        this.created = created;
        this.content = content;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public User getCreator() {
        return creator;
    }

    public List<CommentAttachment> getAttachments() {
        return attachments;
    }
}
