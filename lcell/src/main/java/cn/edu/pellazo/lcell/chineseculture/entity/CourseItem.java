/*
 * Builds and maintains the flat row list of the course player. The two transform factories turn
 * outline chapters and their contents into title and content rows. toItem and toItems copy row
 * state into the player's Item objects, and item2CourseItemPlayPosition and updateProgress copy
 * player and audio state back into the rows, matched by id. playPosition marks the row being
 * played, and the last-play lookups read the current user's CourseRecord from the default Realm to
 * choose where playback resumes.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import android.text.TextUtils;

import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.jzvd.Item;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 课程章节列表（新播放页）的一行：章节标题（TYPE_TITLE）或可播放的内容（TYPE_CONTENT）。
 * progress is the learned fraction 0..1, playPosition the resume point in player milliseconds,
 * validTime the time actually learned and totalTime the length of the item, both in seconds.
 */
public class CourseItem implements MultiItemEntity {

    /**
     * Row kinds returned by getItemType; only TYPE_CONTENT rows are playable.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;

    /**
     * For content rows id equals contentId and wkId; the row lookups below match on id, except the
     * record lookup, which matches on wkId.
     */
    private String id;
    private String courseId;
    private String parentId;
    private String parentTitle;
    private String contentId;
    private String wkId;
    private String title;
    private String creatorId;
    private String gist;
    private int gistType;
    private double progress;
    private int playPosition;
    private float validTime;
    private int totalTime;
    private long remindTime;
    private int level;
    /**
     * Set to TYPE_TITLE or TYPE_CONTENT by the factories; a row made with the no-argument
     * constructor has 0, which is not playable.
     */
    private int itemType;
    /**
     * playPosition sets this on every row at once, and toItem carries it over to the player item.
     */
    private boolean playing;

    public CourseItem() {
    }

    /**
     * 章节标题行
     */
    public static CourseItem transform(Chapter chapter, int level) {
        // Title rows leave courseId, contentId and wkId null and are never playable.
        CourseItem item = new CourseItem();
        item.id = chapter.getId();
        item.title = chapter.getTitle();
        item.progress = chapter.getProgress();
        item.remindTime = chapter.getRemindTime();
        item.level = level;
        item.itemType = TYPE_TITLE;
        return item;
    }

    /**
     * 章节下的内容行；contentId 同时是微课 id，上级章节是 chapter
     */
    public static CourseItem transform(Chapter.ContentsBean contentsBean, String courseId, Chapter chapter,
                                       int level, String creatorId) {
        CourseItem item = new CourseItem();
        item.id = contentsBean.getContentId();
        item.contentId = contentsBean.getContentId();
        item.wkId = contentsBean.getContentId();
        item.courseId = courseId;
        item.parentId = chapter.getId();
        item.parentTitle = chapter.getTitle();
        item.title = contentsBean.getContentTitle();
        item.creatorId = creatorId;
        item.progress = contentsBean.getProgress();
        Integer breakpoint = contentsBean.getBreakpoint();
        // Converts seconds to player milliseconds: a breakpoint of 75 becomes 75000, and a missing
        // breakpoint starts at 0.
        item.playPosition = breakpoint != null ? breakpoint * 1000 : 0;
        // int seconds widen to the float field unchanged, so 30 becomes 30.0.
        item.validTime = contentsBean.getValid();
        item.totalTime = contentsBean.getTotalTime();
        Chapter.ContentsBean.ContentBean content = contentsBean.getContent();
        if (content != null) {
            item.gist = content.getGist();
            // gistType is 0 when the content or its gistType is absent.
            item.gistType = content.getGistType() != null ? content.getGistType() : 0;
        }
        item.level = level;
        item.itemType = TYPE_CONTENT;
        return item;
    }

    public static Item toItem(CourseItem courseItem) {
        // Copies only what the player row needs; parentTitle, creatorId, gist, gistType,
        // totalTime, remindTime and level are not carried over.
        Item item = new Item();
        item.setId(courseItem.getId());
        item.setCourseId(courseItem.getCourseId());
        item.setParentId(courseItem.getParentId());
        item.setContentId(courseItem.getContentId());
        item.setWkId(courseItem.getWkId());
        item.setTitle(courseItem.getTitle());
        item.setProgress(courseItem.getProgress());
        item.setPlayPosition(courseItem.getPlayPosition());
        item.setValidTime(courseItem.getValidTime());
        item.setItemType(courseItem.getItemType());
        item.setPlaying(courseItem.isPlaying());
        return item;
    }

    public static List<Item> toItems(List<CourseItem> courseItems) {
        // Builds a new list in the same order, so an index into the CourseItem list is the same
        // index into the returned Item list.
        List<Item> items = new ArrayList<>();
        for (CourseItem courseItem : courseItems) {
            items.add(toItem(courseItem));
        }
        return items;
    }

    /**
     * 标记第 position 行为正在播放，其余行取消标记；position 不在列表内时全部取消
     */
    public static List<CourseItem> playPosition(List<CourseItem> items, int position) {
        // Example: with three rows and position 1, only row 1 is marked, and position -1 clears
        // all three. Changes the given rows and returns the same list.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPlaying(i == position);
        }
        return items;
    }

    /**
     * 当前用户在这门课上次播放的一行（本地的 CourseRecord，按 wkId 对应），没有记录时为 null
     */
    public static CourseItem findLastPlayItem(Course course, List<CourseItem> items) {
        // Returns null both when there is no record and when the recorded wkId matches no row.
        int index = indexOfRecord(course, items);
        return index >= 0 ? items.get(index) : null;
    }

    /**
     * 上次播放的一行的位置；没有播放记录时为第一个可播放的行，都没有时为 -1
     */
    public static int findLastPlayItemIndex(Course course, List<CourseItem> items) {
        // Without a record, playback falls back to the first content row, so rows [title, content,
        // content] give 1; a null course also counts as having no record.
        if (findRecord(course) == null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).playable()) {
                    return i;
                }
            }
            return -1;
        }
        // With a record whose wkId is no longer in the list, this returns -1 and does not fall
        // back to the first playable row.
        return indexOfRecord(course, items);
    }

    private static CourseRecord findRecord(Course course) {
        if (course == null) {
            return null;
        }
        // Records are keyed by the value of Utils.getUserId() followed by the course id, so each
        // user has a separate resume point per course; the first match or null is returned.
        return Realm.getDefaultInstance().where(CourseRecord.class)
                .equalTo("id", Utils.getUserId() + course.getId()).findFirst();
    }

    private static int indexOfRecord(Course course, List<CourseItem> items) {
        CourseRecord record = findRecord(course);
        if (record != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a record without wkId matches the
                // first row whose wkId is null, such as a title row.
                if (TextUtils.equals(record.getWkId(), items.get(i).getWkId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int indexOf(List<CourseItem> items, CourseItem item) {
        // Matches by id, not by reference, so a copy of a row finds the original; returns -1 when
        // none matches.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 可播放的行（音频的“则”）的数量
     */
    public static int getTitleSize(List<CourseItem> items) {
        // Counts content rows only, despite the name: rows [title, content, content, title,
        // content] give 3.
        int size = 0;
        for (CourseItem item : items) {
            if (item.playable()) {
                size++;
            }
        }
        return size;
    }

    /**
     * 把播放器中 item 的播放位置写回列表中对应的行
     */
    public static void item2CourseItemPlayPosition(Item item, List<CourseItem> items) {
        // Updates every row with that id, not only the first, because the loop does not stop at a
        // match.
        for (CourseItem courseItem : items) {
            if (TextUtils.equals(courseItem.getId(), item.getId())) {
                courseItem.setPlayPosition(item.getPlayPosition());
            }
        }
    }

    /**
     * 把音频的播放位置和有效时长写回列表中对应的行
     */
    public static void updateProgress(Music music, List<CourseItem> items) {
        for (CourseItem courseItem : items) {
            // Uses the same id matching and overwrites the row's playPosition and validTime with
            // the music values as given.
            if (TextUtils.equals(courseItem.getId(), music.getId())) {
                courseItem.setPlayPosition(music.getPlayPosition());
                courseItem.setValidTime(music.getValidTime());
            }
        }
    }

    /**
     * True only for TYPE_CONTENT rows; the count and resume lookups rely on this.
     */
    public boolean playable() {
        return itemType == TYPE_CONTENT;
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

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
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

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getGist() {
        return gist;
    }

    public void setGist(String gist) {
        this.gist = gist;
    }

    public int getGistType() {
        return gistType;
    }

    public void setGistType(int gistType) {
        this.gistType = gistType;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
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

    public void setValidTime(float validTime) {
        this.validTime = validTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * 可展开的章节标题
     */
    public static class CourseItemTitle extends AbstractExpandableItem<CourseItemContent> implements MultiItemEntity {
        private CourseItem item;

        /**
         * Wraps the row rather than copying it, so changes to the row show through getItem.
         */
        public CourseItemTitle(CourseItem item) {
            this.item = item;
        }

        public CourseItem getItem() {
            return item;
        }

        /**
         * Reports TYPE_TITLE and level 0 whatever the wrapped row's own itemType and level are.
         */
        @Override
        public int getItemType() {
            return TYPE_TITLE;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * 章节下的内容
     */
    public static class CourseItemContent implements MultiItemEntity {
        /**
         * Holds the row itself, like CourseItemTitle, and its item type is always TYPE_CONTENT.
         */
        private CourseItem item;

        public CourseItemContent(CourseItem item) {
            this.item = item;
        }

        public CourseItem getItem() {
            return item;
        }

        @Override
        public int getItemType() {
            return TYPE_CONTENT;
        }
    }
}
