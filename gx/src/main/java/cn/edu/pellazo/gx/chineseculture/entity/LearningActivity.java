/*
 * Read-only activity record; telling an assignment apart means comparing type with the text
 * assignment, which this class does not do itself.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 实践活动：type 为 assignment 时是作业
 */
public class LearningActivity {
    private String objectId;
    private String title;
    private String type;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
