/*
 * Read-only description of a learning activity: its id, the id of the object it belongs to, a type
 * string and a title.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 学习活动，type 例如 "assignment"（作业）；objectId 为活动所属对象（课程）的 id
 */
public class LearningActivity {

    private String id;
    private String objectId;
    private String type;
    private String title;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
