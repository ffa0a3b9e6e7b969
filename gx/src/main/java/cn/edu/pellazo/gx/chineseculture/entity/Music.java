/*
 * Bridges course catalogue rows and the audio player: toMusic and toMusics copy CourseItem fields
 * into Music, toCourseItem and toItem convert back for the player library's Item type, and the
 * Parcelable methods carry a Music across process boundaries. The list keeps catalogue positions,
 * so callers use indexOf to find an entry and playable to skip chapter headers. path, playPosition
 * and validTime are the mutable playback state; ids and titles are set only by the converters or a
 * Parcel.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jzvd.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放列表中的一项，与课程目录（CourseItem）一一对应；经 AIDL 与广播在进程间传递。
 * playPosition 为毫秒，validTime 与 totalTime 为秒。
 */
public class Music implements Parcelable {

    private String id;
    private String courseId;
    private String parentId;
    private String contentId;
    private String wkId;
    private String wkType;
    private String title;
    private String path;
    private int itemType;
    private int playPosition;
    private long validTime;
    private long totalTime;

    public Music() {
    }

    public static Music toMusic(CourseItem item) {
        Music music = new Music();
        music.id = item.getId();
        music.courseId = item.getCourseId();
        music.parentId = item.getParentId();
        music.contentId = item.getContentId();
        music.wkId = item.getWkId();
        // Every converted entry is tagged audio here, whatever the source row was.
        music.wkType = "audio";
        music.title = item.getTitle();
        music.itemType = item.getItemType();
        music.playPosition = item.getPlayPosition();
        music.validTime = item.getValidTime();
        music.totalTime = item.getTotalTime();
        return music;
    }

    /**
     * 与目录一一对应（章节标题行也在内，不可播放），位置不变
     */
    public static List<Music> toMusics(List<CourseItem> items) {
        List<Music> musics = new ArrayList<>();
        // A null list throws here; the output has the same size and order, so index i in musics
        // refers to items.get(i).
        for (CourseItem item : items) {
            musics.add(toMusic(item));
        }
        return musics;
    }

    /**
     * Copies back every field except wkType and path, which the catalogue row does not receive.
     */
    public static CourseItem toCourseItem(Music music) {
        CourseItem item = new CourseItem();
        item.setId(music.id);
        item.setCourseId(music.courseId);
        item.setParentId(music.parentId);
        item.setContentId(music.contentId);
        item.setWkId(music.wkId);
        item.setTitle(music.title);
        item.setItemType(music.itemType);
        item.setPlayPosition(music.playPosition);
        item.setValidTime(music.validTime);
        item.setTotalTime(music.totalTime);
        return item;
    }

    public static Item toItem(Music music) {
        // Delegates to CourseItem.toItem, so the result reflects only fields that toCourseItem
        // copies; path is not among them.
        return CourseItem.toItem(toCourseItem(music));
    }

    /**
     * Linear search in which an entry matches only when both id and parentId agree, so the same id
     * under another parent is not a match; TextUtils.equals treats two nulls as equal. Returns the
     * first match or -1, for example 2 when only the third entry matches; music itself must not be
     * null.
     */
    public static int indexOf(List<Music> musics, Music music) {
        for (int i = 0; i < musics.size(); i++) {
            Music m = musics.get(i);
            if (TextUtils.equals(m.id, music.id) && TextUtils.equals(m.parentId, music.parentId)) {
                return i;
            }
        }
        return -1;
    }

    public boolean playable() {
        // Chapter header rows fail the type check, and content rows with a null or empty wkId fail
        // too.
        return itemType == CourseItem.TYPE_CONTENT && !TextUtils.isEmpty(wkId);
    }

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getWkId() {
        return wkId;
    }

    public String getWkType() {
        return wkType;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    @Override
    public String toString() {
        // The text omits contentId, wkType and itemType, so entries differing only in these print
        // alike.
        return "Music{" +
                "id='" + id + '\'' +
                ", courseId='" + courseId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", wkId='" + wkId + '\'' +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", playPosition=" + playPosition +
                ", validTime=" + validTime +
                ", totalTime=" + totalTime +
                '}';
    }

    /**
     * Reads the twelve fields in the exact order writeToParcel writes them; adding or reordering a
     * field means changing both methods together, or every later value is read from the wrong
     * slot.
     */
    protected Music(Parcel in) {
        id = in.readString();
        courseId = in.readString();
        parentId = in.readString();
        contentId = in.readString();
        wkId = in.readString();
        wkType = in.readString();
        title = in.readString();
        path = in.readString();
        itemType = in.readInt();
        playPosition = in.readInt();
        validTime = in.readLong();
        totalTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(courseId);
        dest.writeString(parentId);
        dest.writeString(contentId);
        dest.writeString(wkId);
        dest.writeString(wkType);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(itemType);
        dest.writeInt(playPosition);
        dest.writeLong(validTime);
        dest.writeLong(totalTime);
    }

    /**
     * Parcelable needs this to rebuild Music from a Parcel; newArray supplies typed arrays.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
