/*
 * Flat entry for one chapter, section or content row of a course directory. GxVideoPlayer keeps a
 * list of these as its chapter list, reading playable, studying and id when a row is clicked.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：课程目录列表项（章、节、内容），由章节树展开而来
 */

public class CourseListEntity {
    /**
     * GxVideoPlayer formats this into Constants.DOWNLOAD_PATH to build the file path for a clicked
     * row.
     */
    private String id;
    private String parentId;
    private String courseId;
    private String title;
    private String parentTitle;
    /**
     * Has only a setter in this class, so its value is never read here.
     */
    private String courseImage;
    /**
     * Has only a getter here and no setter.
     */
    private String chapterStr;
    private int level;
    /**
     * Has only a getter here and no setter.
     */
    private int type;
    /**
     * GxVideoPlayer ignores clicks on rows where this is false.
     */
    private boolean playable;
    /**
     * After a click, GxVideoPlayer sets this on exactly one row. It uses the title of the first
     * row that has it as the video title.
     */
    private boolean studying;
    private int progress;
    /**
     * Has only a setter, so its value is not read in this class.
     */
    private long createTime;
    private long remindTime;
    /**
     * Boxed types, so this field and gistType stay null until set, unlike the primitive fields,
     * which default to zero.
     */
    private Integer breakpoint;
    private String gist;
    private Integer gistType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public String getChapterStr() {
        return chapterStr;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isStudying() {
        return studying;
    }

    public void setStudying(boolean studying) {
        this.studying = studying;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(Integer breakpoint) {
        this.breakpoint = breakpoint;
    }

    public String getGist() {
        return gist;
    }

    public void setGist(String gist) {
        this.gist = gist;
    }

    public Integer getGistType() {
        return gistType;
    }

    public void setGistType(Integer gistType) {
        this.gistType = gistType;
    }

    @Override
    public String toString() {
        // Prints only the identifying and progress fields, leaving out courseId, images, times and
        // gist fields.
        return "CourseListEntity{id='" + id + "', parentId='" + parentId + "', title='" + title
                + "', level=" + level + ", playable=" + playable + ", studying=" + studying
                + ", progress=" + progress + ", breakpoint=" + breakpoint + "}";
    }
}
