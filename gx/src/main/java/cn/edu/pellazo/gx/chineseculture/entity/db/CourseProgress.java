/*
 * Models one local learning-progress row, tagged with its user, course, outline and content plus
 * the Learning data and an upload status. The five-argument constructor sets the course path,
 * learning and status. It leaves id, username and both time strings at 0 or null until their
 * setters fill them.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import cn.edu.pellazo.gx.chineseculture.entity.Learning;

/**
 * 待上传/已上传的学习进度（本地 SQLite 表 course_progress 的一行）
 */
public class CourseProgress {
    private int id;
    private String username;
    private String courseId;
    private String outlineId;
    private String contentId;
    private Learning learning;
    /**
     * 1 已上传，0 待上传
     */
    private int status;
    /**
     * Both times are plain strings with setters only; nothing here reads them back.
     */
    private String createTime;
    private String uploadTime;

    public CourseProgress() {
    }

    /**
     * status is stored as given, so callers pass 0 for a row still to upload and 1 for one already
     * sent.
     */
    public CourseProgress(String courseId, String outlineId, String contentId, Learning learning, int status) {
        this.courseId = courseId;
        this.outlineId = outlineId;
        this.contentId = contentId;
        this.learning = learning;
        this.status = status;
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

    public Learning getLearning() {
        return learning;
    }

    public void setLearning(Learning learning) {
        this.learning = learning;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
