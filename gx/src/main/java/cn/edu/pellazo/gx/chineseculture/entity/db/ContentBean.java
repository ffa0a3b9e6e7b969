/*
 * Holds one content item of a chapter as a Realm-persisted record keyed by its id, so the item can
 * be read back locally. A record is built either field by field or from the nested
 * Chapter.ContentsBean.ContentBean parsed model. That second route copies every field and turns
 * each null string into an empty one. After construction, the getters and setters read and replace
 * single fields with no checks.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import cn.edu.pellazo.gx.chineseculture.entity.Chapter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContentBean extends RealmObject{
    /**
     * Realm keeps id unique among stored ContentBean records. A source bean with a null id is
     * stored with the empty string as this key.
     */
    @PrimaryKey
    private String id;
    private String type;
    private String title;
    private String description;
    private String creatorId;
    /**
     * createTime and updateTime are copied as raw longs; no unit or conversion is applied here.
     */
    private long createTime;
    private long updateTime;
    private String label;
    private String learningTime;
    private String learningGoal;
    /**
     * passed, released and unapproved are independent flags taken as-is from their source; nothing
     * in this class keeps them consistent with each other.
     */
    private boolean passed;
    private boolean released;
    private String image;
    private int referenceCount;
    private double point;
    private String module;
    private boolean unapproved;
    private String summary;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads records.
     * Fields then start at Java defaults: null strings, 0 numbers and false flags.
     */
    public ContentBean() {
    }

    /**
     * Stores every argument unchanged, nulls included, unlike the converting constructor below.
     */
    public ContentBean(String id, String type, String title, String description,
                       String creatorId, long createTime, long updateTime, String label,
                       String learningTime, String learningGoal, boolean passed, boolean released,
                       String image, int referenceCount, double point, String module, boolean unapproved,
                       String summary) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.creatorId = creatorId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.label = label;
        this.learningTime = learningTime;
        this.learningGoal = learningGoal;
        this.passed = passed;
        this.released = released;
        this.image = image;
        this.referenceCount = referenceCount;
        this.point = point;
        this.module = module;
        this.unapproved = unapproved;
        this.summary = summary;
    }

    /**
     * Copies a parsed chapter content item. Each string field goes through a null check, so the
     * stored record holds "" instead of null. For example, a source with no summary gives
     * getSummary() equal to "". Times, count, point and flags are primitives and are copied
     * directly. The source bean itself must not be null.
     */
    public ContentBean(Chapter.ContentsBean.ContentBean bean) {
        // A null id also becomes "", so every source lacking an id maps to the same primary-key
        // value.
        this.id = bean.getId() != null ? bean.getId() : "";
        this.type = bean.getType() != null ? bean.getType() : "";
        this.title = bean.getTitle() != null ? bean.getTitle() : "";
        this.description = bean.getDescription() != null ? bean.getDescription() : "";
        this.creatorId = bean.getCreatorId() != null ? bean.getCreatorId() : "";
        this.createTime = bean.getCreateTime();
        this.updateTime = bean.getUpdateTime();
        this.label = bean.getLabel() != null ? bean.getLabel() : "";
        this.learningTime = bean.getLearningTime() != null ? bean.getLearningTime() : "";
        this.learningGoal = bean.getLearningGoal() != null ? bean.getLearningGoal() : "";
        this.passed = bean.isPassed();
        this.released = bean.isReleased();
        this.image = bean.getImage() != null ? bean.getImage() : "";
        this.referenceCount = bean.getReferenceCount();
        this.point = bean.getPoint();
        this.module = bean.getModule() != null ? bean.getModule() : "";
        this.unapproved = bean.isUnapproved();
        this.summary = bean.getSummary() != null ? bean.getSummary() : "";
    }

    /**
     * The getters and setters below read and write fields directly. Setters accept null, so the
     * no-null rule holds only for records made by the converting constructor.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(String learningTime) {
        this.learningTime = learningTime;
    }

    public String getLearningGoal() {
        return learningGoal;
    }

    public void setLearningGoal(String learningGoal) {
        this.learningGoal = learningGoal;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isUnapproved() {
        return unapproved;
    }

    public void setUnapproved(boolean unapproved) {
        this.unapproved = unapproved;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
