/*
 * Stores one course as a Realm-persisted record keyed by its id, holding the course's details plus
 * local download bookkeeping. It is filled either from explicit values or from a parsed Course
 * model. That model route defaults missing strings to empty and keeps only the id of the course's
 * type, not the type object.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import cn.edu.pellazo.gx.chineseculture.entity.Course;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CourseBean extends RealmObject{
    @PrimaryKey
    private String id;
    private String title;
    private String creatorId;
    private long createTime;
    private long updateTime;
    private String image;
    private String label;
    private float point;
    private int credit;
    private String lecturer;
    private String courseTypeId;
    /**
     * totalBytes and cachedNum are set by neither constructor, so they start at 0 and change only
     * through their setters.
     */
    private long totalBytes;
    private int cachedNum;
    /**
     * Realm needs this no-argument constructor to create instances when loading records.
     */
    public CourseBean() {
    }

    /**
     * Leaves courseTypeId null and totalBytes and cachedNum at 0, since none of them is a
     * parameter.
     */
    public CourseBean(String id, String title, String creatorId, long createTime,
                      long updateTime, String image, String label,
                      float point, int credit, String lecturer) {
        this.id = id;
        this.title = title;
        this.creatorId = creatorId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.image = image;
        this.label = label;
        this.point = point;
        this.credit = credit;
        this.lecturer = lecturer;
    }

    public CourseBean(Course course) {
        // The id is copied without a null default, unlike the string fields after it, so a null id
        // stays null.
        this.id = course.getId();
        this.title = course.getTitle() != null ? course.getTitle() : "";
        this.creatorId = course.getCreatorId() != null ? course.getCreatorId() : "";
        this.createTime = course.getCreateTime();
        this.updateTime = course.getUpdateTime();
        this.image = course.getImage() != null ? course.getImage() : "";
        this.label = course.getLabel() != null ? course.getLabel() : "";
        this.point = course.getPoint();
        this.credit = course.getCredit();
        this.lecturer = course.getLecturer() != null ? course.getLecturer() : "";
        // Flattens the nested course type to its id. A course whose type is null is stored with
        // courseTypeId "", otherwise with that type's getId() value.
        this.courseTypeId = course.getCourseType() != null ? course.getCourseType().getId() : "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    /**
     * Getter and setter for totalBytes; nothing here ties it to cachedNum or rejects negative
     * values.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getCachedNum() {
        return cachedNum;
    }

    public void setCachedNum(int cachedNum) {
        this.cachedNum = cachedNum;
    }
}
