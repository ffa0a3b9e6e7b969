/*
 * A plain object, not a Realm entity like the classes beside it. It is stored only when some code
 * copies its fields into a course_progress row, and its Learning travels with it as a reference.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import cn.edu.pellazo.lcell.chineseculture.entity.Learning;

/**
 * One row of the SQLite table course_progress (see DBHelper): the learning record of one content
 * for one user, with status 0 while not yet uploaded and 1 once the server has it.
 */
public class CourseProgress {

    /**
     * Stays 0 unless setId is called; the five-argument constructor does not set it.
     */
    private int id;
    /**
     * username, createTime and uploadTime are likewise left null by the five-argument constructor
     * and must be set separately.
     */
    private String username;
    private String courseId;
    private String outlineId;
    private String contentId;
    /**
     * The setter accepts any int, so values other than the two upload states are stored unchanged.
     */
    private int status;
    /**
     * The times are strings, so their format is whatever the writer chose; nothing here parses
     * them.
     */
    private String createTime;
    private String uploadTime;
    /**
     * Held by reference: the constructor stores the caller's own Learning object, so later changes
     * to that object show through here.
     */
    private Learning learning;

    public CourseProgress() {
    }

    public CourseProgress(String courseId, String outlineId, String contentId, Learning learning, int status) {
        this.courseId = courseId;
        this.outlineId = outlineId;
        this.contentId = contentId;
        this.learning = learning;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Learning getLearning() {
        return learning;
    }

    public void setLearning(Learning learning) {
        this.learning = learning;
    }
}
