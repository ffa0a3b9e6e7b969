/*
 * Models a course discussion post. The constructor fills what a new post needs (author id,
 * creation time, text, star score), while id, the creator User and attachments start as null and
 * are only read back through getters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程讨论帖（发表评论），score 为评分星数
 */
public class DiscussionPost {

    private String id;
    private String creatorId;
    private User creator;
    private long created;
    private String content;
    private int score;
    private List<CommentAttachment> attachments;

    /**
     * No no-argument constructor is declared, so code can build a post only by supplying these
     * four values.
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

    public String getCreatorId() {
        return creatorId;
    }

    public User getCreator() {
        return creator;
    }

    public long getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public List<CommentAttachment> getAttachments() {
        return attachments;
    }
}
