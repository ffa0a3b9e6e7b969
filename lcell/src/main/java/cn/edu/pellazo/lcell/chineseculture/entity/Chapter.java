/*
 * Mirrors one node of the course outline: a chapter holds nested child chapters of the same type
 * and a list of contents, each with its own progress and optional details. Nothing here changes a
 * field after creation. The boxed Integer fields stay null when a value is absent, so callers must
 * check them before unboxing, as CourseItem.transform does.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程大纲的一个章节（GET courses/{id}/outlines 的元素）：子章节 children 与内容 contents。
 * progress is the learned fraction 0..1; breakpoint (seconds) and remindTime (ms) may be absent.
 */
public class Chapter {

    private String id;
    private String title;
    private long creatTime;
    /**
     * A fraction, so 0.5 means half learned; CourseItem copies it unchanged.
     */
    private double progress;
    /**
     * Boxed so an absent breakpoint is null rather than 0; unboxing a null throws
     * NullPointerException.
     */
    private Integer breakpoint;
    /**
     * A primitive, so an absent value reads as 0.
     */
    private long remindTime;
    /**
     * Recursive: each child is a full Chapter with its own children and contents; null when
     * absent.
     */
    private List<Chapter> children;
    private List<ContentsBean> contents;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreatTime() {
        return creatTime;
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

    public List<Chapter> getChildren() {
        return children;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    /**
     * 章节下的一个内容（微课），contentId 即微课 id。progress 为 0..1，breakpoint 为上次播放到的秒数，
     * valid 为已学的有效时长（秒），totalTime 为微课时长（秒）。
     */
    public static class ContentsBean {
        /**
         * One id that CourseItem.transform uses as the row's id, contentId and wkId at the same
         * time.
         */
        private String contentId;
        private String contentTitle;
        private long createTime;
        private double progress;
        /**
         * Seconds; CourseItem.transform multiplies it by 1000, so 90 becomes a player position of
         * 90000, and null becomes 0.
         */
        private Integer breakpoint;
        /**
         * Copied to CourseItem.validTime as a float; a missing value reads as 0.
         */
        private int valid;
        private int totalTime;
        /**
         * May be null; CourseItem.transform then leaves gist null and gistType 0.
         */
        private ContentBean content;

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public long getCreateTime() {
            return createTime;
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

        public ContentBean getContent() {
            return content;
        }

        /**
         * 内容的详细信息；gistType 为精华类型（1 原文，2 要点），gist 为精华文本
         */
        public static class ContentBean {
            private String id;
            private String title;
            /**
             * A free-form string rather than an enum, so compare it with equals.
             */
            private String type;
            private String creatorId;
            private String gist;
            /**
             * Boxed so an absent value can be told apart; CourseItem.transform maps null to 0,
             * which is neither 1 nor 2.
             */
            private Integer gistType;
            private String image;
            private String summary;
            private String description;
            private String label;
            private String module;
            private String learningGoal;
            private String learningTime;
            private double point;
            private int referenceCount;
            private long createTime;
            private long updateTime;
            private boolean passed;
            private boolean unapproved;
            private boolean released;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public String getGist() {
                return gist;
            }

            public Integer getGistType() {
                return gistType;
            }

            public String getImage() {
                return image;
            }

            public String getSummary() {
                return summary;
            }

            public String getDescription() {
                return description;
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

            public double getPoint() {
                return point;
            }

            public int getReferenceCount() {
                return referenceCount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getUpdateTime() {
                return updateTime;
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
        }
    }
}
