/*
 * Persists one chapter row through Realm as the course screens and the downloader use it: its
 * place in the outline, its playback progress, and its download bookkeeping (state, byte counts,
 * task id, local file). The constructors fill only the outline and playback part. The download
 * fields, userId and the parent fields start at Java defaults and are filled later by setters.
 * Because the class extends RealmObject, setters on an instance that Realm already manages must
 * run inside a write transaction.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for one course chapter, covering its playback state and its download state.
 * primaryId joins the wk id and the parent (outline) id, e.g. "w12" + "p3" gives "w12p3".
 */
public class CourseChapter extends RealmObject {

    // Chapter的下载状态
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_DOWNLOADING = 2;
    public static final int TYPE_PAUSE = 3;
    public static final int TYPE_ERROR = 4;

    /**
     * Realm enforces uniqueness on this key, so writing a second chapter with the same joined key
     * either replaces or conflicts with the stored one, depending on the insert call used.
     */
    @PrimaryKey
    private String primaryId;
    /**
     * Unlike primaryId, this is not unique: the same wk id can appear under several parents.
     */
    private String id;
    private int level;
    private String title;
    /**
     * A double, unlike the int progress fields of the other records, so fractional values are
     * kept.
     */
    private double progress;
    private boolean isStudying;
    private String image;
    private String url;
    private String localPath;
    private int length;
    /**
     * course is a linked object and courseId a plain string; the constructors take them as
     * separate arguments, so nothing here keeps the two in step.
     */
    private CourseBean course;
    private String courseId;
    /**
     * No constructor sets this; it stays null until setUserId is called.
     */
    private String userId;
    // 当前Chapter下载状态
    private String isDownloaded;
    // 当前Chapter下载的字节数
    private int downloadedByte;
    // 当前Chapter下载的总字节数
    private int totalByte;
    // 当前Chapter的下载任务taskId
    private int taskId;
    private ContentBean contentBean;
    /**
     * One of the TYPE_* download states above.
     */
    private int downType;
    /**
     * parentId and parentTitle are written only through their setters, and primaryId is never
     * rebuilt from them, so changing parentId later leaves the stored key unchanged.
     */
    private String parentId;
    private String parentTitle;
    private boolean isPlayable;
    private String chapterStr;
    /**
     * A free-form string; nothing in this class limits it to the clarity labels that WKVideo
     * carries.
     */
    private String clarity;

    /**
     * Realm needs a public no-argument constructor to create instances when reading rows.
     */
    public CourseChapter() {
    }

    /**
     * A chapter (outline) row: no content and the default download state.
     */
    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId) {
        // Delegates so that both constructors share one assignment path; fields that neither
        // constructor receives keep Java defaults, that is null strings, 0 counters and false
        // isPlayable.
        this(primaryId, id, level, title, progress, isStudying, image, url, length,
                course, courseId, null, TYPE_DEFAULT);
    }

    /**
     * Stores the arguments as given and does not join id with a parent, so the caller must pass
     * the already joined key, for example "w7p2" for wk "w7" under parent "p2".
     */
    public CourseChapter(String primaryId, String id, int level, String title, double progress,
                         boolean isStudying, String image, String url, int length,
                         CourseBean course, String courseId, ContentBean contentBean, int downType) {
        this.primaryId = primaryId;
        this.id = id;
        this.level = level;
        this.title = title;
        this.progress = progress;
        this.isStudying = isStudying;
        this.image = image;
        this.url = url;
        this.length = length;
        this.course = course;
        this.courseId = courseId;
        this.contentBean = contentBean;
        this.downType = downType;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isStudying() {
        return isStudying;
    }

    public void setStudying(boolean isStudying) {
        this.isStudying = isStudying;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getDownloadedByte() {
        return downloadedByte;
    }

    public void setDownloadedByte(int downloadedByte) {
        this.downloadedByte = downloadedByte;
    }

    public int getTotalByte() {
        return totalByte;
    }

    /**
     * Both byte counters are int, so they hold at most 2,147,483,647 bytes. Their ratio gives the
     * share downloaded: 5,242,880 of 20,971,520 is 25%.
     */
    public void setTotalByte(int totalByte) {
        this.totalByte = totalByte;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public int getDownType() {
        return downType;
    }

    /**
     * Expects one of the TYPE_* constants; no range check is made, so any int is stored as given.
     */
    public void setDownType(int downType) {
        this.downType = downType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
    }

    public String getChapterStr() {
        return chapterStr;
    }

    public void setChapterStr(String chapterStr) {
        this.chapterStr = chapterStr;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }
}
