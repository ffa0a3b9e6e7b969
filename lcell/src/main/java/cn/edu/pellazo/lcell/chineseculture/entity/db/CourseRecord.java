/*
 * Persists through Realm where a user left off in a course: the content and micro-lecture last
 * opened, its type and title, and the player position within it. Every field is set one at a time
 * through setters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for the last item watched in a course, one per user and course (userId +
 * courseId). position and duration are player milliseconds.
 */
public class CourseRecord extends RealmObject {

    /**
     * Must be the userId + courseId join built by the caller; because there is one key per pair,
     * saving again for the same user and course targets the same row.
     */
    @PrimaryKey
    private String id;
    /**
     * For example, position 90000 and duration 600000 mean 1.5 minutes into a 10-minute item,
     * which is 15% of the way through.
     */
    private int position;
    private int duration;
    private String userId;
    private String courseId;
    private String contentId;
    private String wkId;
    private String wkType;
    private String wkTitle;
    private int wkPath;
    private String low;
    private String medium;
    private String high;
    private String title;

    public CourseRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getWkId() {
        return wkId;
    }

    public void setWkId(String wkId) {
        this.wkId = wkId;
    }

    public String getWkType() {
        return wkType;
    }

    public void setWkType(String wkType) {
        this.wkType = wkType;
    }

    public void setWkTitle(String wkTitle) {
        this.wkTitle = wkTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
