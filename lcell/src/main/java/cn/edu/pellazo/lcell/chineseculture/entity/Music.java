/*
 * Carries one audio track between the course list model, the playback service and the jzvd player.
 * toMusic and toMusics copy fields from CourseItem and tag every track as audio; toCourseItem
 * reverses the copy, and toItem chains it into CourseItem.toItem for the player. Parcelable
 * support lets a track travel in Intents and across processes, with the Parcel constructor and
 * writeToParcel handling the fields in one fixed order.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jzvd.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 音频播放列表中的一则（在 IMusicService 与广播的 extra "music" 中传递）。
 * path is the address the player opens, playPosition the resume point in milliseconds, validTime
 * the time actually listened and totalTime the length, both in seconds.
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
    /**
     * playPosition is in milliseconds but totalTime is in seconds: resuming at 90 s of a 300 s
     * track means playPosition 90000 and totalTime 300.
     */
    private int playPosition;
    /**
     * A float, unlike the other times, and copied unchanged to and from CourseItem.
     */
    private float validTime;
    private int totalTime;
    private boolean playable;

    public Music() {
    }

    /**
     * Copies identity, timing and playability from the item; path is not copied and stays null,
     * and wkType is always "audio", whatever the item is.
     */
    public static Music toMusic(CourseItem item) {
        Music music = new Music();
        music.id = item.getId();
        music.courseId = item.getCourseId();
        music.parentId = item.getParentId();
        music.contentId = item.getContentId();
        music.wkId = item.getWkId();
        music.wkType = "audio";
        music.title = item.getTitle();
        music.playPosition = item.getPlayPosition();
        music.validTime = item.getValidTime();
        music.totalTime = item.getTotalTime();
        music.playable = item.playable();
        return music;
    }

    /**
     * Builds a new list in input order with one Music per item; an empty input gives an empty
     * list, and a null input throws NullPointerException in the loop.
     */
    public static List<Music> toMusics(List<CourseItem> items) {
        List<Music> musics = new ArrayList<>();
        for (CourseItem item : items) {
            musics.add(toMusic(item));
        }
        return musics;
    }

    /**
     * Reverse of toMusic, except that wkType and path are dropped and playability becomes the item
     * type: a playable track maps to TYPE_CONTENT, any other track to TYPE_TITLE.
     */
    public static CourseItem toCourseItem(Music music) {
        CourseItem item = new CourseItem();
        item.setId(music.getId());
        item.setCourseId(music.getCourseId());
        item.setParentId(music.getParentId());
        item.setContentId(music.getContentId());
        item.setWkId(music.getWkId());
        item.setTitle(music.getTitle());
        item.setPlayPosition(music.getPlayPosition());
        item.setValidTime(music.getValidTime());
        item.setTotalTime(music.getTotalTime());
        item.setItemType(music.playable() ? CourseItem.TYPE_CONTENT : CourseItem.TYPE_TITLE);
        return item;
    }

    /**
     * Goes through a temporary CourseItem, so the player item is built by the same conversion that
     * CourseItem uses.
     */
    public static Item toItem(Music music) {
        return CourseItem.toItem(toCourseItem(music));
    }

    /**
     * 按 id 查找，找不到时为 -1
     */
    public static int indexOf(List<Music> musics, Music music) {
        // Matches on id alone, using TextUtils.equals, so two null ids count as equal. For ids [a,
        // b, c] and a track with id b the result is 1; with duplicate ids the first match wins. A
        // null list or a null track gives -1.
        if (musics != null && music != null) {
            for (int i = 0; i < musics.size(); i++) {
                if (TextUtils.equals(musics.get(i).getId(), music.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Set only by toMusic and by the Parcel constructor; the class has no setter for it.
     */
    public boolean playable() {
        return playable;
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

    public String getWkType() {
        return wkType;
    }

    public void setWkType(String wkType) {
        this.wkType = wkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    @Override
    public String toString() {
        // Leaves out parentId, contentId, wkId, wkType and playable, so two tracks that print
        // alike can still differ.
        return "Music{" +
                "id='" + id + '\'' +
                ", courseId='" + courseId + '\'' +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", playPosition=" + playPosition +
                ", validTime=" + validTime +
                ", totalTime=" + totalTime +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * reordering or adding a field on one side only corrupts every value after it.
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
        playPosition = in.readInt();
        validTime = in.readFloat();
        totalTime = in.readInt();
        // The boolean travels as one byte; any nonzero byte reads as true.
        playable = in.readByte() != 0;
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
        dest.writeInt(playPosition);
        dest.writeFloat(validTime);
        dest.writeInt(totalTime);
        // Writes 1 for true and 0 for false, which the != 0 test in the Parcel constructor reads
        // back.
        dest.writeByte((byte) (playable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable classes need this public static CREATOR field; without it, unparceling a Music
     * fails at runtime.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcelable contract
            // expects.
            return new Music[size];
        }
    };
}
