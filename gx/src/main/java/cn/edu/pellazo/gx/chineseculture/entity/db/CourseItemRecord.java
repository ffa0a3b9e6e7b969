/*
 * Stores one Realm row of playback state for a course item: a user id, several linking ids
 * (itemId, contentId, parentId, wkId, courseId), a title and three int counters for duration,
 * position and progress. The class has only the no-argument constructor, so every field starts
 * null or 0 and is filled through setters. Getters, setters and toString all go through
 * realmGet$/realmSet$ methods, which a Realm proxy can override to reach stored data.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import io.realm.CourseItemRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CourseItemRecord extends RealmObject implements CourseItemRecordRealmProxyInterface {

    /**
     * Realm primary key, separate from itemId; a second record with the same id can't be inserted
     * as a new object.
     */
    @PrimaryKey
    private String id;

    private String itemId;
    private String userId;
    private String contentId;
    private String parentId;
    private String wkId;

    /**
     * Plain ints with no unit or range enforced here; progress is an int in this class, unlike the
     * double in CourseChapter.
     */
    private int duration;
    private int position;
    private int progress;

    private String courseId;

    private String title;

    /**
     * Realm uses this constructor to build instances, and the instanceof check is true only for
     * its proxy subclass.
     */
    public CourseItemRecord(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getContentId() {
        return realmGet$contentId();
    }

    public void setContentId(String contentId) {
        realmSet$contentId(contentId);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parendId) {
        realmSet$parentId(parendId);
    }

    public String getWkId() {
        return realmGet$wkId();
    }

    public void setWkId(String wkId) {
        realmSet$wkId(wkId);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public int getProgress() {
        return realmGet$progress();
    }

    public void setProgress(int progress) {
        realmSet$progress(progress);
    }

    public String getCourseId() {
        return realmGet$courseId();
    }

    public void setCourseId(String courseId) {
        realmSet$courseId(courseId);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getItemId() {
        return realmGet$itemId();
    }

    public void setItemId(String itemId) {
        realmSet$itemId(itemId);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * Reads through realmGet$ so a managed proxy prints its stored values. Null strings show
     * inside quotes, for example id "a1" with no itemId and duration 300 gives
     * "CourseItemRecord{id='a1', itemId='null', ... duration=300, ...}".
     */
    @Override
    public String toString() {
        return "CourseItemRecord{" +
                "id='" + realmGet$id() + '\'' +
                ", itemId='" + realmGet$itemId() + '\'' +
                ", userId='" + realmGet$userId() + '\'' +
                ", contentId='" + realmGet$contentId() + '\'' +
                ", parentId='" + realmGet$parentId() + '\'' +
                ", wkId='" + realmGet$wkId() + '\'' +
                ", duration=" + realmGet$duration() +
                ", position=" + realmGet$position() +
                ", progress=" + realmGet$progress() +
                ", courseId='" + realmGet$courseId() + '\'' +
                ", title='" + realmGet$title() + '\'' +
                '}';
    }

    /**
     * Raw field readers behind the getters and toString; a managed proxy can override them.
     */
    public String realmGet$contentId() {
        return contentId;
    }

    public String realmGet$courseId() {
        return courseId;
    }

    public int realmGet$duration() {
        return duration;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$itemId() {
        return itemId;
    }

    public String realmGet$parentId() {
        return parentId;
    }

    public int realmGet$position() {
        return position;
    }

    public int realmGet$progress() {
        return progress;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$userId() {
        return userId;
    }

    public String realmGet$wkId() {
        return wkId;
    }

    /**
     * Raw field writers behind the setters; they store any value, including null, without checks.
     */
    public void realmSet$contentId(String contentId) {
        this.contentId = contentId;
    }

    public void realmSet$courseId(String courseId) {
        this.courseId = courseId;
    }

    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$itemId(String itemId) {
        this.itemId = itemId;
    }

    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    public void realmSet$position(int position) {
        this.position = position;
    }

    public void realmSet$progress(int progress) {
        this.progress = progress;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public void realmSet$wkId(String wkId) {
        this.wkId = wkId;
    }
}
