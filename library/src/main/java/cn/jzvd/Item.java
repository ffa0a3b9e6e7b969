/*
 * Plain data holder for one chapter-list row, either a title row or a playable content row, told
 * apart by itemType. GXVideoPlayerStandard matches rows by id to set the playing flag, adds
 * watched seconds to validTime and passes the current Item back in every progress callback. No
 * field is validated.
 */
package cn.jzvd;

/**
 * 章节列表项：章节标题（itemType 1）或可播放的内容（itemType 2），播放器的章节列表与进度上报都用它
 */
public class Item {
    /**
     * Title rows are skipped on click; only TYPE_CONTENT rows start playback.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;

    private int itemType;
    /**
     * Compared with equals in the player to decide which row is playing; a null id never matches.
     */
    private String id;
    private String courseId;
    private String parentId;
    private String contentId;
    private String wkId;
    private String title;
    /** 学习进度，0..1 */
    private double progress;
    private boolean playing;
    /** 上次播放到的位置，毫秒 */
    private int playPosition;
    /** 有效学习时长，秒 */
    private float validTime;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getWkId() {
        return wkId;
    }

    public void setWkId(String wkId) {
        this.wkId = wkId;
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

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public float getValidTime() {
        return validTime;
    }

    /**
     * The player writes the old value plus elapsed seconds here, so the value only grows while
     * content plays.
     */
    public void setValidTime(float validTime) {
        this.validTime = validTime;
    }
}
