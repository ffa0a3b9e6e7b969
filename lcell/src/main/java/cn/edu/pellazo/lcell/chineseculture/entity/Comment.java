/*
 * Holds a discussion post with its images and a nested reply list. Unlike most entities it is
 * partly mutable: the reply wrapper can be replaced. A reply can be built locally with the
 * six-argument constructor, which leaves id null, and given its creator later through setCreator.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程评论（讨论帖）及其回复
 */
public class Comment {

    private String id;
    private String parentId;
    private String content;
    private long created;
    private int voteUps;
    private User creator;
    private List<AttachmentsBean> attachments;
    /**
     * An object that wraps the list rather than the list itself, so reaching the replies takes
     * getReplies().getContent(), with a null check at each step.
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

    public int getVoteUps() {
        return voteUps;
    }

    public User getCreator() {
        return creator;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    public RepliesBean getReplies() {
        return replies;
    }

    /**
     * Replaces the whole wrapper, along with any replies it held.
     */
    public void setReplies(RepliesBean replies) {
        this.replies = replies;
    }

    /**
     * 评论图片
     */
    public static class AttachmentsBean extends CommentAttachment {
    }

    /**
     * 评论的回复列表
     */
    public static class RepliesBean {

        private List<ContentBean> content;

        /**
         * A wrapper made this way has content null until setContent is called.
         */
        public RepliesBean() {
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * 一条回复：parentId 为被回复评论的 id，topicId 为该评论的 parentId
         */
        public static class ContentBean {
            private String id;
            private String content;
            private String creatorId;
            private String parentId;
            private String topicId;
            private long created;
            private String type;
            private User creator;

            /**
             * id and creator are not parameters: id stays null because nothing here sets it, and
             * creator stays null until setCreator.
             */
            public ContentBean(String content, String creatorId, String parentId, String topicId,
                               long created, String type) {
                this.content = content;
                this.creatorId = creatorId;
                this.parentId = parentId;
                this.topicId = topicId;
                this.created = created;
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public String getParentId() {
                return parentId;
            }

            public String getTopicId() {
                return topicId;
            }

            public long getCreated() {
                return created;
            }

            public String getType() {
                return type;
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
