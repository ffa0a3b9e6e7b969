/*
 * Defines a Realm row for one course chapter that pairs course data (title, level, image, url,
 * length, study progress) with download bookkeeping (a state code, byte counters, a task id and a
 * local file path). There are six constructors; three of them chain down to the thirteen-argument
 * one, which sets the fields, while the last takes localPath and parent fields instead of a
 * primary key. Every public getter and setter forwards to a matching realmGet$/realmSet$ method.
 * On a plain object those methods just read or write the field, and a Realm proxy subclass can
 * override them to use the database instead.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import io.realm.CourseChapterRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Implementing the proxy interface fixes the realmGet$/realmSet$ signatures used below, and the
 * public accessors touch fields only through them, so they work the same on a plain instance and
 * on a managed proxy.
 */
public class CourseChapter extends RealmObject implements CourseChapterRealmProxyInterface {

    /**
     * Realm primary key, which must be unique across stored chapters; the constructor that takes
     * localPath and parentId does not set it, so it stays null until setPrimaryId runs.
     */
    @PrimaryKey
    private String primaryId;

    /**
     * Kept apart from primaryId and not a key, so several stored records may carry the same id.
     */
    private String id;
    private int level;
    private String title;
    /**
     * A double with no range check here; any value passed in is stored as is.
     */
    private double progress;
    private boolean isStudying;
    private String image;
    private String url;
    private String localPath;
    private int length;
    /**
     * The linked CourseBean and the plain courseId string are set separately, and nothing here
     * keeps them in agreement.
     */
    private CourseBean course;
    private String courseId;

  /**
   * No constructor sets this, so it is null until setUserId is called.
   */
  private String userId;

    // 当前Chapter下载状态
    private String isDownloaded;

    // 当前Chapter下载的字节数
    private int downloadedByte;

    // 当前Chapten下载的总字节数
    private int totalByte;

    // 当前Chapter的下载任务taskId
    private int taskId;

    /**
     * May be null: the constructor chain that starts without a ContentBean passes null down.
     */
    private ContentBean contentBean;
    /**
     * Holds one of the TYPE_* codes below; because TYPE_DEFAULT is 0, a field never written and a
     * constructor given TYPE_DEFAULT both read as the default state.
     */
    private int downType;
    private String parentId;
    private String parentTitle;

    /**
     * These three are set by no constructor and start as false, null and null.
     */
    private boolean isPlayable;
    private String chapterStr;
    private String clarity;

    // Chapter的下载状态
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_DOWNLOADING = 2;
    public static final int TYPE_PAUSE = 3;
    public static final int TYPE_ERROR = 4;
    /**
     * Realm needs this public no-argument constructor to build instances itself.
     */
    public CourseChapter() {
        // True only for a Realm proxy subclass; for an object made with new it is false and the
        // call is skipped.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Fills in TYPE_DEFAULT and then a null contentBean; for example, new CourseChapter(pk, id, 1,
     * t, 0.0, false, img, u, 120, c, cid) reaches the thirteen-argument constructor with
     * contentBean null and downType 0.
     */
    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId) {
        this(primaryId, id, level, title, progress, isStudying, image, url, length,
                course, courseId, TYPE_DEFAULT);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId, int downType) {
        this(primaryId, id, level, title, progress, isStudying, image, url, length,
                course, courseId, null, downType);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The literal 0 passed as downType equals TYPE_DEFAULT.
     */
    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId, ContentBean contentBean) {
        this(primaryId, id, level, title, progress, isStudying, image, url, length,
                course, courseId, contentBean, 0);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets fields through realmSet$ so a proxy instance stores them through its overrides;
     * localPath, userId, isDownloaded, taskId, parentId, parentTitle, isPlayable, chapterStr and
     * clarity keep their Java defaults.
     */
    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId, ContentBean contentBean, int downType) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$level(level);

        realmSet$title(title);
        realmSet$progress(progress);
        realmSet$isStudying(isStudying);

        realmSet$image(image);
        realmSet$url(url);
        realmSet$length(length);

        realmSet$course(course);
        realmSet$courseId(courseId);
        realmSet$contentBean(contentBean);
        realmSet$downType(downType);
        realmSet$primaryId(primaryId);
        // Both byte counters start at 0, the same as the int default, so a new chapter begins with
        // nothing fetched.
        realmSet$downloadedByte(0);
        realmSet$totalByte(0);

    }

    /**
     * Takes localPath, parentId and parentTitle, but no primaryId, userId or download task id;
     * downloadedByte and totalByte are zeroed as in the other full constructor.
     */
    public CourseChapter(String id, int level, String title, double progress,
                         boolean isStudying, int downType, String image, String url, String localPath, int length,
                         CourseBean course, String courseId, ContentBean contentBean,String parentId,String parentTitle) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$level(level);
        realmSet$title(title);
        realmSet$progress(progress);
        realmSet$isStudying(isStudying);
        realmSet$downType(downType);
        realmSet$image(image);
        realmSet$url(url);
        realmSet$localPath(localPath);
        realmSet$length(length);
        realmSet$course(course);
        realmSet$courseId(courseId);
        realmSet$contentBean(contentBean);
        realmSet$parentId(parentId);
        realmSet$parentTitle(parentTitle);
        realmSet$downloadedByte(0);
        realmSet$totalByte(0);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getLevel() {
        return realmGet$level();
    }

    public void setLevel(int level) {
        realmSet$level(level);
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

    public double getProgress() {
        return realmGet$progress();
    }

    public void setProgress(double progress) {
        realmSet$progress(progress);
    }

    public boolean isStudying() {
        return realmGet$isStudying();
    }

    /**
     * The name drops the "is" prefix but writes the isStudying field.
     */
    public void setStudying(boolean studying) {
        realmSet$isStudying(studying);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public int getLength() {
        return realmGet$length();
    }

    public void setLength(int length) {
        realmSet$length(length);
    }

    public CourseBean getCourse() {
        return realmGet$course();
    }

    public void setCourse(CourseBean course) {
        realmSet$course(course);
    }

    public String getCourseId() {
        return realmGet$courseId();
    }

    public void setCourseId(String courseId) {
        realmSet$courseId(courseId);
    }

    public String getLocalPath() {
        return realmGet$localPath();
    }

    public void setLocalPath(String localPath) {
        realmSet$localPath(localPath);
    }

    public ContentBean getContentBean() {
        return realmGet$contentBean();
    }

    public void setContentBean(ContentBean contentBean) {
        realmSet$contentBean(contentBean);
    }

    public int getDownType() {
        return realmGet$downType();
    }

    public void setDownType(int downType) {
        realmSet$downType(downType);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getParentTitle() {
        return realmGet$parentTitle();
    }

    public void setParentTitle(String parentTitle) {
        realmSet$parentTitle(parentTitle);
    }

    public String getPrimaryId() {
        return realmGet$primaryId();
    }

    public void setPrimaryId(String primaryId) {
        realmSet$primaryId(primaryId);
    }

    /**
     * A String kept apart from the int downType; nothing in this class derives one from the other.
     */
    public String getIsDownloaded() {
        return realmGet$isDownloaded();
    }

    public void setIsDownloaded(String isDownloaded) {
        realmSet$isDownloaded(isDownloaded);
    }

    public int getDownloadedByte() {
        return realmGet$downloadedByte();
    }

    /**
     * Not checked against totalByte, and totalByte stays 0 until it is set, so a ratio
     * downloadedByte / totalByte would divide by zero on a fresh chapter.
     */
    public void setDownloadedByte(int downloadedByte) {
        realmSet$downloadedByte(downloadedByte);
    }

    public int getTotalByte() {
        return realmGet$totalByte();
    }

    public void setTotalByte(int totalByte) {
        realmSet$totalByte(totalByte);
    }

    public int getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(int taskId) {
        realmSet$taskId(taskId);
    }

    public boolean isPlayable() {
        return realmGet$isPlayable();
    }

    public void setPlayable(boolean playable) {
        realmSet$isPlayable(playable);
    }

    public String getChapterStr() {
        return realmGet$chapterStr();
    }

    public void setChapterStr(String chapterStr) {
        realmSet$chapterStr(chapterStr);
    }

    public String getClarity() {
        return realmGet$clarity();
    }

    public void setClarity(String clarity) {
        realmSet$clarity(clarity);
    }

    /**
     * Raw field readers behind the public getters: on a plain object they return the field
     * directly, while a managed proxy can override them to read stored values.
     */
    public String realmGet$chapterStr() {
        return chapterStr;
    }

    public String realmGet$clarity() {
        return clarity;
    }

    public ContentBean realmGet$contentBean() {
        return contentBean;
    }

    public CourseBean realmGet$course() {
        return course;
    }

    public String realmGet$courseId() {
        return courseId;
    }

    public int realmGet$downType() {
        return downType;
    }

    public int realmGet$downloadedByte() {
        return downloadedByte;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$image() {
        return image;
    }

    public String realmGet$isDownloaded() {
        return isDownloaded;
    }

    public boolean realmGet$isPlayable() {
        return isPlayable;
    }

    public boolean realmGet$isStudying() {
        return isStudying;
    }

    public int realmGet$length() {
        return length;
    }

    public int realmGet$level() {
        return level;
    }

    public String realmGet$localPath() {
        return localPath;
    }

    public String realmGet$parentId() {
        return parentId;
    }

    public String realmGet$parentTitle() {
        return parentTitle;
    }

    public String realmGet$primaryId() {
        return primaryId;
    }

    public double realmGet$progress() {
        return progress;
    }

    public int realmGet$taskId() {
        return taskId;
    }

    public String realmGet$title() {
        return title;
    }

    public int realmGet$totalByte() {
        return totalByte;
    }

    public String realmGet$url() {
        return url;
    }

    public String realmGet$userId() {
        return userId;
    }

    /**
     * Raw field writers behind the constructors and public setters; they perform no checks, so
     * null and any number are stored unchanged.
     */
    public void realmSet$chapterStr(String chapterStr) {
        this.chapterStr = chapterStr;
    }

    public void realmSet$clarity(String clarity) {
        this.clarity = clarity;
    }

    public void realmSet$contentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public void realmSet$course(CourseBean course) {
        this.course = course;
    }

    public void realmSet$courseId(String courseId) {
        this.courseId = courseId;
    }

    public void realmSet$downType(int downType) {
        this.downType = downType;
    }

    public void realmSet$downloadedByte(int downloadedByte) {
        this.downloadedByte = downloadedByte;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$image(String image) {
        this.image = image;
    }

    public void realmSet$isDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void realmSet$isPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
    }

    public void realmSet$isStudying(boolean isStudying) {
        this.isStudying = isStudying;
    }

    public void realmSet$length(int length) {
        this.length = length;
    }

    public void realmSet$level(int level) {
        this.level = level;
    }

    public void realmSet$localPath(String localPath) {
        this.localPath = localPath;
    }

    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    public void realmSet$parentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void realmSet$primaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public void realmSet$progress(double progress) {
        this.progress = progress;
    }

    public void realmSet$taskId(int taskId) {
        this.taskId = taskId;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$totalByte(int totalByte) {
        this.totalByte = totalByte;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
