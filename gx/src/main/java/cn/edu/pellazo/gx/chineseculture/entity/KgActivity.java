/*
 * Joins one learning activity with the course, outline chapter and content it belongs to, plus a
 * completion flag and a member count. Ids are kept as plain strings beside the nested objects, and
 * nothing here checks that kgId matches kg or objectId matches activity.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 课程中的一项活动及其所在课程、章节、内容
 */
public class KgActivity {
    private String kgId;
    private String objectId;
    private boolean complete;
    private int memberCount;
    private LearningActivity activity;
    private Course kg;
    private CourseOutline outline;
    private CourseContent content;

    public String getKgId() {
        return kgId;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public LearningActivity getActivity() {
        return activity;
    }

    public Course getKg() {
        return kg;
    }

    public CourseOutline getOutline() {
        return outline;
    }

    public CourseContent getContent() {
        return content;
    }
}
