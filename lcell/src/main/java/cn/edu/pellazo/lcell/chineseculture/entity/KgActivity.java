/*
 * Read-only view of one activity in a course activity list, linking the activity to the content
 * and the course it belongs to, plus a completion flag.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 课程活动（kg/{id}/activities 的元素）：活动本身、所在内容与课程、是否已完成
 */
public class KgActivity {

    private String kgId;
    private String objectId;
    private LearningActivity activity;
    private CourseContent content;
    private Course kg;
    /**
     * Primitive boolean, so an absent value reads as false, meaning not complete.
     */
    private boolean complete;

    public String getKgId() {
        return kgId;
    }

    public String getObjectId() {
        return objectId;
    }

    public LearningActivity getActivity() {
        return activity;
    }

    public CourseContent getContent() {
        return content;
    }

    public Course getKg() {
        return kg;
    }

    public boolean isComplete() {
        return complete;
    }
}
