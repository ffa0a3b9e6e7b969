/*
 * Holds one chapter content item as a Realm record, so it can be stored in and read back from the
 * local database. An instance comes from one of three places: the empty constructor Realm itself
 * needs, eighteen values passed one by one, or a copy of a Chapter.ContentsBean.ContentBean. The
 * copying constructor turns every null string into an empty string, while numbers and flags pass
 * through unchanged. The rest of the class is plain getters and setters over the same fields.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContentBean extends RealmObject {
    /**
     * Realm keys stored records by this id, so two beans with the same id map to one stored
     * object. Whether a second write replaces the first or fails depends on the Realm call used to
     * store it.
     */
    @PrimaryKey
    private String id;
    private String type;
    private String title;
    private String description;
    private String creatorId;
    private long createTime;
    private long updateTime;
    private String label;
    private String learningTime;
    private String learningGoal;
    private boolean passed;
    private boolean released;
    private String image;
    private int referenceCount;
    private double point;
    private String module;
    private boolean unapproved;
    private String summary;

    /**
     * Realm creates instances through this public no-argument constructor when it reads records,
     * so it must stay even though it sets nothing. Every field then starts at null, zero or false.
     */
    public ContentBean() {
    }

    /**
     * Copies each argument exactly as given, nulls included, with no checks. The parameters follow
     * the field order above, so swapping two neighbouring String arguments still compiles but
     * stores the values in the wrong fields.
     */
    public ContentBean(String id, String type, String title, String description, String creatorId, long createTime, long updateTime, String label, String learningTime, String learningGoal, boolean passed, boolean released, String image, int referenceCount, double point, String module, boolean unapproved, String summary) {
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
     * Converts a chapter content entry to its stored form. Each String getter is called twice,
     * once for the null test and once for the value, and a null result becomes "". For example, a
     * source with a null summary yields a summary of "", and a source with a null id yields the
     * key "".
     */
    public ContentBean(Chapter.ContentsBean.ContentBean contentBean) {
        this.id = contentBean.getId() != null ? contentBean.getId() : "";
        this.type = contentBean.getType() != null ? contentBean.getType() : "";
        this.title = contentBean.getTitle() != null ? contentBean.getTitle() : "";
        this.description = contentBean.getDescription() != null ? contentBean.getDescription() : "";
        this.creatorId = contentBean.getCreatorId() != null ? contentBean.getCreatorId() : "";
        // The times, flags, reference count and point go into primitive fields, so they are copied
        // directly with no null-to-default step.
        this.createTime = contentBean.getCreateTime();
        this.updateTime = contentBean.getUpdateTime();
        this.label = contentBean.getLabel() != null ? contentBean.getLabel() : "";
        this.learningTime = contentBean.getLearningTime() != null ? contentBean.getLearningTime() : "";
        this.learningGoal = contentBean.getLearningGoal() != null ? contentBean.getLearningGoal() : "";
        this.passed = contentBean.isPassed();
        this.released = contentBean.isReleased();
        this.image = contentBean.getImage() != null ? contentBean.getImage() : "";
        this.referenceCount = contentBean.getReferenceCount();
        this.point = contentBean.getPoint();
        this.module = contentBean.getModule() != null ? contentBean.getModule() : "";
        this.unapproved = contentBean.isUnapproved();
        this.summary = contentBean.getSummary() != null ? contentBean.getSummary() : "";
    }

    public String getId() {
        return id;
    }

    /**
     * Realm does not allow the primary key of an object it already manages to be changed, so set
     * the id before the bean is first stored.
     */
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

    /**
     * The point is kept as a double here, while CourseBean keeps its point as a float, so values
     * moved between the two can lose precision.
     */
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

    /**
     * Unlike the copying constructor, the setters store null as given, so any string field can
     * become null again after construction.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }
}
