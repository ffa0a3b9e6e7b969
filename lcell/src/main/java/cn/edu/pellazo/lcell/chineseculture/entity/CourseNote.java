/*
 * Serializable note tied to a course, an outline and a content item by id strings. Optional
 * resolved Course, CourseOutline and User objects sit beside those ids. Two constructors fill
 * different subsets of fields: one for a note without an id or vote counts, one that also carries
 * the id, creator and votes. The id fields and the resolved objects are independent, so setting
 * one never updates the other.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class CourseNote implements Serializable{
    private String id;
    private String courseId;
    private String outlineId;
    private String contentId;
    private String creatorId;
    private User creator;
    /**
     * Stored as long, but the full constructor receives it as int and widens it, so a value above
     * 2147483647 can arrive only through the short constructor or setCreated.
     */
    private long created;
    private String content;
    /**
     * Plain int with no unit or range check applied here.
     */
    private int pointTime;
    private int voteUps;
    private int voteDowns;
    private boolean secret;
    /**
     * Filled by neither constructor and reachable only through setCourcse and getCourcse.
     */
    private Course courcse;
    private CourseOutline courseOutline;

    public CourseNote() {
    }

    /**
     * Leaves id, creator, courcse and courseOutline null and voteUps and voteDowns at zero, so a
     * note built this way has no identity or votes until the setters run.
     */
    public CourseNote(String courseId, String outlineId, String contentId, String creatorId, long created, String content, int pointTime, boolean secret) {
        this.courseId = courseId;
        this.outlineId = outlineId;
        this.contentId = contentId;
        this.creatorId = creatorId;
        this.created = created;
        this.content = content;
        this.pointTime = pointTime;
        this.secret = secret;
    }

    /**
     * Sets every field except courcse and courseOutline. Because created is taken as int, a value
     * such as 1700000000 fits, but 1700000000000 cannot be passed here.
     */
    public CourseNote(String id, String courseId, String outlineId, String contentId, String creatorId, User creator, int created, String content, int pointTime, int voteUps, int voteDowns, boolean secret) {
        this.id = id;
        this.courseId = courseId;
        this.outlineId = outlineId;
        this.contentId = contentId;
        this.creatorId = creatorId;
        this.creator = creator;
        this.created = created;
        this.content = content;
        this.pointTime = pointTime;
        this.voteUps = voteUps;
        this.voteDowns = voteDowns;
        this.secret = secret;
    }

    /**
     * The accessors keep the spelling courcse, so bean-style mapping by property name sees the
     * property under that name, not course.
     */
    public void setCourcse(Course courcse) {
        this.courcse=courcse;
    }
    public Course getCourcse() {
            return courcse;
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

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPointTime() {
        return pointTime;
    }

    public void setPointTime(int pointTime) {
        this.pointTime = pointTime;
    }

    public int getVoteUps() {
        return voteUps;
    }

    public void setVoteUps(int voteUps) {
        this.voteUps = voteUps;
    }

    public int getVoteDowns() {
        return voteDowns;
    }

    public void setVoteDowns(int voteDowns) {
        this.voteDowns = voteDowns;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public CourseOutline getCourseOutline() {
        return courseOutline;
    }

    public void setCourseOutline(CourseOutline courseOutline) {
        this.courseOutline = courseOutline;
    }


}
