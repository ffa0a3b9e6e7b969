/*
 * Flat row model for a course catalogue. The transform methods turn chapters into title rows and
 * lesson entries into content rows. toItems maps the rows one to one onto the player's Item list,
 * playPosition marks the row being played, and the update methods copy progress back from the
 * player or from audio playback. The last lesson played is looked up in a local Realm record keyed
 * by user id plus course id. Rows are matched by id together with parentId throughout.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import android.text.TextUtils;

import cn.edu.pellazo.gx.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.jzvd.Item;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录的一行：章节标题（TYPE_TITLE）或章节下的微课（TYPE_CONTENT）。
 * playPosition 为播放位置（毫秒），validTime 与 totalTime 为秒，progress 为 0~1 的完成比例。
 */
public class CourseItem implements MultiItemEntity {

    /**
     * Values returned by getItemType, which let a multi-type list tell title rows from lesson
     * rows.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;

    private String id;
    private String courseId;
    private String parentId;
    private String parentTitle;
    private String contentId;
    /**
     * Playable id, set from the entry's contentId; a row without it is not playable.
     */
    private String wkId;
    private String title;
    private String creatorId;
    private String gist;
    private int gistType;
    /**
     * Depth passed in by the caller of transform; it is kept for the list and is not sent to the
     * player.
     */
    private int level;
    private int itemType;
    private double progress;
    private int playPosition;
    private long validTime;
    private long totalTime;
    private long remindTime;
    /**
     * Set only through playPosition; exactly one row is true after a call with an index in range.
     */
    private boolean playing;

    /**
     * 章节标题行
     */
    public static CourseItem transform(Chapter chapter, int level) {
        // Title rows get no courseId, parentId or wkId, so playable is false for them.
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
     * 章节下的微课行；微课 id 即内容 id
     */
    public static CourseItem transform(Chapter.ContentsBean bean, String courseId, Chapter chapter, int level, String creatorId) {
        CourseItem item = new CourseItem();
        item.id = bean.getId();
        item.courseId = courseId;
        item.parentId = chapter.getId();
        item.parentTitle = chapter.getTitle();
        item.contentId = bean.getContentId();
        // wkId and contentId hold the same value; playable and the last-play lookup both go by
        // wkId.
        item.wkId = bean.getContentId();
        item.title = bean.getContentTitle();
        item.creatorId = creatorId;
        item.progress = bean.getProgress();
        // 断点以秒记，播放位置以毫秒记
        item.playPosition = bean.getBreakpoint() != null ? bean.getBreakpoint() * 1000 : 0;
        item.validTime = bean.getValid();
        item.totalTime = bean.getTotalTime();
        if (bean.getContent() != null) {
            item.gist = bean.getContent().getGist();
            // A null gistType falls back to 0, which is neither of the two defined types.
            item.gistType = bean.getContent().getGistType() != null ? bean.getContent().getGistType() : 0;
        }
        item.level = level;
        item.itemType = TYPE_CONTENT;
        return item;
    }

    /**
     * Copies only the fields the player needs; parentTitle, gist, gistType, level, totalTime,
     * remindTime and creatorId are left out.
     */
    public static Item toItem(CourseItem courseItem) {
        Item item = new Item();
        item.setId(courseItem.id);
        item.setCourseId(courseItem.courseId);
        item.setParentId(courseItem.parentId);
        item.setContentId(courseItem.contentId);
        item.setWkId(courseItem.wkId);
        item.setTitle(courseItem.title);
        item.setItemType(courseItem.itemType);
        item.setProgress(courseItem.progress);
        item.setPlayPosition(courseItem.playPosition);
        item.setValidTime(courseItem.validTime);
        item.setPlaying(courseItem.playing);
        return item;
    }

    /**
     * 与列表一一对应，位置不变
     */
    public static List<Item> toItems(List<CourseItem> courseItems) {
        // Builds a new list on each call; index i here is index i in courseItems, so positions can
        // be passed between the two lists.
        List<Item> items = new ArrayList<>();
        for (CourseItem courseItem : courseItems) {
            items.add(toItem(courseItem));
        }
        return items;
    }

    /**
     * 标记 position 处为正在播放，其余取消
     */
    public static List<CourseItem> playPosition(List<CourseItem> courseItems, int position) {
        // Example: position 2 in four rows gives false, false, true, false, while -1 or an index
        // past the end clears every row. The list is changed in place and returned.
        for (int i = 0; i < courseItems.size(); i++) {
            courseItems.get(i).playing = i == position;
        }
        return courseItems;
    }

    /**
     * 本地记录的该课程上次播放的微课；没有记录时为 null
     */
    public static CourseItem findLastPlayItem(Course course, List<CourseItem> courseItems) {
        if (course == null) {
            return null;
        }
        // The key is the user id directly followed by the course id; for example, user u1 and
        // course c9 give u1c9.
        CourseRecord record = Realm.getDefaultInstance().where(CourseRecord.class)
                .equalTo("id", Utils.getUserId() + course.getId()).findFirst();
        if (record == null) {
            return null;
        }
        for (CourseItem courseItem : courseItems) {
            // Title rows are skipped and the first playable row with the recorded wkId wins; a
            // record whose lesson is no longer in the list yields null.
            if (courseItem.playable() && TextUtils.equals(record.getWkId(), courseItem.wkId)) {
                return courseItem;
            }
        }
        return null;
    }

    /**
     * 上次播放的微课的位置；没有时为第一个可播放的微课，都没有时为 -1
     */
    public static int findLastPlayItemIndex(Course course, List<CourseItem> courseItems) {
        CourseItem last = findLastPlayItem(course, courseItems);
        if (last != null) {
            // The item came from this list and the class keeps Object's equals, so indexOf finds
            // that exact row.
            return courseItems.indexOf(last);
        }
        // Fallback example: rows [title, lesson with empty wkId, lesson with wkId] give index 2.
        for (int i = 0; i < courseItems.size(); i++) {
            if (courseItems.get(i).playable()) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(List<CourseItem> courseItems, CourseItem item) {
        for (int i = 0; i < courseItems.size(); i++) {
            CourseItem courseItem = courseItems.get(i);
            // Both ids must match, so equal ids under different chapters stay apart;
            // TextUtils.equals treats two nulls as equal, so title rows match on id alone.
            if (TextUtils.equals(courseItem.id, item.id) && TextUtils.equals(courseItem.parentId, item.parentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 把播放器里该微课的播放位置与有效时长写回列表
     */
    public static void item2CourseItemPlayPosition(Item item, List<CourseItem> courseItems) {
        for (CourseItem courseItem : courseItems) {
            if (TextUtils.equals(courseItem.id, item.getId()) && TextUtils.equals(courseItem.parentId, item.getParentId())) {
                courseItem.playPosition = item.getPlayPosition();
                // Only the first matching row is updated; with no match, the list is left
                // unchanged.
                courseItem.validTime = (long) item.getValidTime();
                return;
            }
        }
    }

    /**
     * 把音频播放的播放位置与有效时长写回列表
     */
    public static void updateProgress(Music music, List<CourseItem> courseItems) {
        // A null music leaves the list unchanged.
        if (music == null) {
            return;
        }
        for (CourseItem courseItem : courseItems) {
            if (TextUtils.equals(courseItem.id, music.getId()) && TextUtils.equals(courseItem.parentId, music.getParentId())) {
                courseItem.playPosition = music.getPlayPosition();
                courseItem.validTime = music.getValidTime();
                return;
            }
        }
    }

    public boolean playable() {
        // Example: a content row whose wkId is empty or null is not playable, and title rows never
        // are.
        return itemType == TYPE_CONTENT && !TextUtils.isEmpty(wkId);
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

    public String getGist() {
        return gist;
    }

    public int getGistType() {
        return gistType;
    }

    public int getLevel() {
        return level;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 可展开的章节标题行，其下为 CourseItemContent
     */
    public static class CourseItemTitle extends AbstractExpandableItem<CourseItemContent> implements MultiItemEntity {
        private CourseItem item;

        /**
         * Wraps a title row for an expandable list; AbstractExpandableItem holds its lesson rows
         * as sub-items.
         */
        public CourseItemTitle(CourseItem item) {
            this.item = item;
        }

        public CourseItem getItem() {
            return item;
        }

        @Override
        public int getLevel() {
            // Always 0, whatever level the wrapped row carries.
            return 0;
        }

        @Override
        public int getItemType() {
            return TYPE_TITLE;
        }
    }

    /**
     * 章节下的微课行
     */
    public static class CourseItemContent implements MultiItemEntity {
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
