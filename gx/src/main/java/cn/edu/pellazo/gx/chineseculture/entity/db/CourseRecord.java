/*
 * Stores a user's last playback point in a course as a Realm object with one row per id, which the
 * class comment gives as userId plus courseId. Public getters and setters never touch fields
 * directly; they call the realmGet$/realmSet$ pairs. A managed proxy subclass overrides those
 * pairs to read and write the database, while on a plain unmanaged instance they use the fields.
 * The constructor injects the Realm object context only when the instance is such a proxy. Only
 * some fields have public accessors; the rest are reached through the realm accessor methods
 * alone.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import io.realm.CourseRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 课程的播放记录：每个用户每门课程一条（id 为 userId + courseId），记下上次播放的微课与位置（毫秒）
 */
public class CourseRecord extends RealmObject implements CourseRecordRealmProxyInterface {

    /**
     * As the primary key, no two records may share an id. A second record for the same user and
     * course must update the existing one rather than be inserted beside it.
     */
    @PrimaryKey
    private String id;
    /**
     * position and duration are plain ints; the class comment gives the position in milliseconds.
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
        // Only a proxy made by Realm for a managed object needs its context injected; a plain new
        // CourseRecord() skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * Reading through realmGet$position lets a managed proxy return the stored value instead of
     * the unset field.
     */
    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public void setCourseId(String courseId) {
        realmSet$courseId(courseId);
    }

    public String getWkId() {
        return realmGet$wkId();
    }

    public void setWkId(String wkId) {
        realmSet$wkId(wkId);
    }

    public void setWkType(String wkType) {
        realmSet$wkType(wkType);
    }

    public void setWkTitle(String wkTitle) {
        realmSet$wkTitle(wkTitle);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * These field-backed pairs serve the unmanaged case and are required by the proxy interface,
     * one pair per persisted field. A new column needs a field and both methods here.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(int value) {
        this.position = value;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(int value) {
        this.duration = value;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String value) {
        this.userId = value;
    }

    @Override
    public String realmGet$courseId() {
        return courseId;
    }

    @Override
    public void realmSet$courseId(String value) {
        this.courseId = value;
    }

    @Override
    public String realmGet$contentId() {
        return contentId;
    }

    @Override
    public void realmSet$contentId(String value) {
        this.contentId = value;
    }

    @Override
    public String realmGet$wkId() {
        return wkId;
    }

    @Override
    public void realmSet$wkId(String value) {
        this.wkId = value;
    }

    @Override
    public String realmGet$wkType() {
        return wkType;
    }

    @Override
    public void realmSet$wkType(String value) {
        this.wkType = value;
    }

    @Override
    public String realmGet$wkTitle() {
        return wkTitle;
    }

    @Override
    public void realmSet$wkTitle(String value) {
        this.wkTitle = value;
    }

    @Override
    public int realmGet$wkPath() {
        return wkPath;
    }

    @Override
    public void realmSet$wkPath(int value) {
        this.wkPath = value;
    }

    @Override
    public String realmGet$low() {
        return low;
    }

    @Override
    public void realmSet$low(String value) {
        this.low = value;
    }

    @Override
    public String realmGet$medium() {
        return medium;
    }

    @Override
    public void realmSet$medium(String value) {
        this.medium = value;
    }

    @Override
    public String realmGet$high() {
        return high;
    }

    @Override
    public void realmSet$high(String value) {
        this.high = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }
}
