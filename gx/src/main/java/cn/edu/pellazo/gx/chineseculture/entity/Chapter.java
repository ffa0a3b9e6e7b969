/*
 * Chapter tree as received: a chapter holds nested chapters in children and its lessons in
 * contents, and each lesson entry wraps a ContentBean with the lesson's details. CourseItem turns
 * chapters into title rows and lesson entries into playable rows, reading id, title, progress,
 * breakpoint, valid, totalTime, gist and gistType from here. Every field is read-only.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程章节：子章节 children 与本章内容 contents；progress 为 0~1 的完成比例
 */
public class Chapter {
    private String id;
    private String title;
    private double progress;
    /**
     * Boxed, so a missing breakpoint stays null instead of 0.
     */
    private Integer breakpoint;
    private long remindTime;
    /**
     * 服务端字段名为 creatTime（内容条目为 createTime）
     */
    private long creatTime;
    /**
     * May be null, like contents, so code walking the tree must check both lists.
     */
    private List<Chapter> children;
    private List<ContentsBean> contents;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getProgress() {
        return progress;
    }

    public Integer getBreakpoint() {
        return breakpoint;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public List<Chapter> getChildren() {
        return children;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        /**
         * Entry id, separate from contentId; CourseItem uses id as the row id and uses contentId
         * as both the content id and the playable id.
         */
        private String id;
        private String contentId;
        private String contentTitle;
        /**
         * Completion ratio from 0 to 1, as for Chapter.
         */
        private double progress;
        /**
         * Resume point in seconds, or null when there is none; CourseItem multiplies it by 1000,
         * so 75 becomes a play position of 75000 ms and null becomes 0.
         */
        private Integer breakpoint;
        /**
         * 已学的有效时长（秒）
         */
        private int valid;
        /**
         * 微课时长（秒）
         */
        private int totalTime;
        private long createTime;
        /**
         * When null, CourseItem leaves the row's gist null and its gist type 0.
         */
        private ContentBean content;

        public String getId() {
            return id;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public double getProgress() {
            return progress;
        }

        public Integer getBreakpoint() {
            return breakpoint;
        }

        public int getValid() {
            return valid;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public ContentBean getContent() {
            return content;
        }

        /**
         * Full lesson details; of these fields, CourseItem reads only gist and gistType.
         */
        public static class ContentBean {
            private String id;
            private String type;
            private String title;
            private String description;
            private String summary;
            private String creatorId;
            private long createTime;
            private long updateTime;
            private String label;
            private String module;
            private String learningGoal;
            private String learningTime;
            private String image;
            private int referenceCount;
            private double point;
            private boolean passed;
            private boolean unapproved;
            private boolean released;
            private String gist;
            /**
             * 要点类型：1 原文，2 要点
             */
            private Integer gistType;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getSummary() {
                return summary;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public String getLabel() {
                return label;
            }

            public String getModule() {
                return module;
            }

            public String getLearningGoal() {
                return learningGoal;
            }

            public String getLearningTime() {
                return learningTime;
            }

            public String getImage() {
                return image;
            }

            public int getReferenceCount() {
                return referenceCount;
            }

            public double getPoint() {
                return point;
            }

            public boolean isPassed() {
                return passed;
            }

            public boolean isUnapproved() {
                return unapproved;
            }

            public boolean isReleased() {
                return released;
            }

            public String getGist() {
                return gist;
            }

            /**
             * Boxed; CourseItem maps null to 0, which matches neither 1 nor 2.
             */
            public Integer getGistType() {
                return gistType;
            }
        }
    }
}
