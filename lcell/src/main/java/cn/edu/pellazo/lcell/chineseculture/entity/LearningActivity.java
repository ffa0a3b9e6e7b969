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

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
