/*
 * A comment with its attachments and a page of replies, where each reply is a ContentBean. Replies
 * can also be built in the app with the six-argument constructor, which fills every field except
 * creator. creator stays null until setCreator is called, and setContent and setReplies then
 * attach the list.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程评论，replies 为其下的回复
 */
public class Comment {
    private String id;
    private String parentId;
    private String content;
    private long created;
    private User creator;
    private int voteUps;
    private List<AttachmentsBean> attachments;
    /**
     * Replies sit one level down, in RepliesBean.content; both the holder and its list may be
     * null.
     */
    private RepliesBean replies;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public User getCreator() {
        return creator;
    }

    public int getVoteUps() {
        return voteUps;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    public RepliesBean getReplies() {
        return replies;
    }

    public void setReplies(RepliesBean replies) {
        this.replies = replies;
    }

    public static class AttachmentsBean {
        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class RepliesBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean {
            private String content;
            /**
             * creatorId, parentId, objectId and objectType have no getters; they are set only
             * through the constructor or by filling the fields directly.
             */
            private String creatorId;
            private String parentId;
            private String objectId;
            private long created;
            private String objectType;
            private User creator;

            public ContentBean() {
            }

            /**
             * created is whatever the caller passes; nothing here checks or converts it.
             */
            public ContentBean(String content, String creatorId, String parentId, String objectId, long created, String objectType) {
                this.content = content;
                this.creatorId = creatorId;
                this.parentId = parentId;
                this.objectId = objectId;
                this.created = created;
                this.objectType = objectType;
            }

            public String getContent() {
                return content;
            }

            public long getCreated() {
                return created;
            }

            public User getCreator() {
                return creator;
            }

            public void setCreator(User creator) {
                this.creator = creator;
            }
        }
    }
}
