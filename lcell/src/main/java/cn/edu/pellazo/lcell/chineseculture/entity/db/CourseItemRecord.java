/*
 * Persists through Realm where a user stopped in one course item, together with the ids that tie
 * it to its content, parent, micro-lecture and course. Only the no-argument constructor exists, so
 * every field is set by setters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for a user's saved record for one course item, keyed by userId + itemId.
 * position and duration are player milliseconds.
 */
public class CourseItemRecord extends RealmObject {

    /**
     * Never derived here: the caller must join userId and itemId into this key before storing the
     * record, and keep it consistent with the itemId and userId fields.
     */
    @PrimaryKey
    private String id;
    private String itemId;
    private String userId;
    private String contentId;
    private String parentId;
    /**
     * No field here links to another Realm object; every relation is a plain id string.
     */
    private String wkId;
    private int duration;
    /**
     * A resume point: position 45000 with duration 180000 means 45 s into a 3-minute item.
     */
    private int position;
    private int progress;
    private String courseId;
    private String title;

    /**
     * Realm creates instances through this no-argument constructor when it reads rows.
     */
    public CourseItemRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getWkId() {
        return wkId;
    }

    public void setWkId(String wkId) {
        this.wkId = wkId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
