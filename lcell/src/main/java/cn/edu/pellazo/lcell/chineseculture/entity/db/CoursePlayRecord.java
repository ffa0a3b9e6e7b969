/*
 * Persists through Realm which audio a user last played in a course, plus the text shown for its
 * position. The five-argument constructor fills the identity and the labels, and the setters add
 * wkId and progress.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for the last audio played in a course (old player), keyed by courseId + userId.
 * Its progress is the display text of the play position.
 */
public class CoursePlayRecord extends RealmObject {

    /**
     * Must be the courseId + userId join; Realm keeps one row per key.
     */
    @PrimaryKey
    private String id;
    private String courseId;
    private String userId;
    private String title;
    private String wkId;
    private String chapterStr;
    /**
     * Stored as text, not as a number, so it cannot be compared or summed without parsing.
     */
    private String progress;

    public CoursePlayRecord() {
    }

    /**
     * progress and wkId stay null until their setters are called.
     */
    public CoursePlayRecord(String id, String courseId, String userId, String title, String chapterStr) {
        // id is stored exactly as passed and is not rebuilt from the courseId and userId
        // arguments, so an id that does not match them gives a separate row for the same course
        // and user.
        this.id = id;
        this.courseId = courseId;
        this.userId = userId;
        this.title = title;
        this.chapterStr = chapterStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWkId() {
        return wkId;
    }

    public void setWkId(String wkId) {
        this.wkId = wkId;
    }

    public String getChapterStr() {
        return chapterStr;
    }

    public void setChapterStr(String chapterStr) {
        this.chapterStr = chapterStr;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Prints every field, userId included.
        return "CoursePlayRecord{" +
                "id='" + id + '\'' +
                ", courseId='" + courseId + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", wkId='" + wkId + '\'' +
                ", chapterStr='" + chapterStr + '\'' +
                ", progress='" + progress + '\'' +
                '}';
    }
}
