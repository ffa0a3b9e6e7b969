/*
 * Holds a Realm row that links a user and a course with a title, a chapter string, a wk id and a
 * progress value kept as text. The five-argument constructor fills id, courseId, userId, title and
 * chapterStr, leaving wkId and progress null until their setters run. As in the other entities,
 * the public accessors delegate to realmGet$/realmSet$ so a Realm proxy can supply stored values.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import io.realm.CoursePlayRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CoursePlayRecord extends RealmObject implements CoursePlayRecordRealmProxyInterface {

    /**
     * Realm primary key; each stored play record needs a distinct id.
     */
    @PrimaryKey
    private String id;
    private String courseId;
    private String userId;

    private String title;
    private String wkId;
    private String chapterStr;
    /**
     * Stored as a String, not a number, and never parsed here, so any text is accepted.
     */
    private String progress;

    /**
     * No-argument constructor for Realm; the instanceof check is true only for a proxy instance.
     */
    public CoursePlayRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * wkId and progress are not parameters, so a record built here has them null.
     */
    public CoursePlayRecord(String id, String courseId, String userId, String title, String chapterStr) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$courseId(courseId);
        realmSet$userId(userId);
        realmSet$title(title);
        realmSet$chapterStr(chapterStr);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCourseId() {
        return realmGet$courseId();
    }

    public void setCourseId(String courseId) {
        realmSet$courseId(courseId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getChapterStr() {
        return realmGet$chapterStr();
    }

    public void setChapterStr(String chapterStr) {
        realmSet$chapterStr(chapterStr);
    }

    public String getProgress() {
        return realmGet$progress();
    }

    public void setProgress(String progress) {
        realmSet$progress(progress);
    }

    public String getWkId() {
        return realmGet$wkId();
    }

    public void setWkId(String wkId) {
        realmSet$wkId(wkId);
    }

    /**
     * Raw field readers behind the public getters; a managed proxy can override them to read the
     * realm.
     */
    public String realmGet$chapterStr() {
        return chapterStr;
    }

    public String realmGet$courseId() {
        return courseId;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$progress() {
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
     * Raw field writers behind the constructor and setters, storing values unchanged.
     */
    public void realmSet$chapterStr(String chapterStr) {
        this.chapterStr = chapterStr;
    }

    public void realmSet$courseId(String courseId) {
        this.courseId = courseId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$progress(String progress) {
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
