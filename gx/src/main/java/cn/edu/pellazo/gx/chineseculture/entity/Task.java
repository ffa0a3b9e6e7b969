/*
 * Snapshot of a FileDownloader task's id, url, path and byte counts, made Parcelable so it can
 * travel with a broadcast. It is built from a live BaseDownloadTask, written to a Parcel field by
 * field, and rebuilt through CREATOR on the receiving side; the snapshot does not follow later
 * progress of the task.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载任务的状态快照，随广播发给界面
 */
public class Task implements Parcelable {
    private int id;
    private String url;
    private String path;
    private int soFarBytes;
    private int totalBytes;

    public Task(BaseDownloadTask task) {
        this.id = task.getId();
        this.url = task.getUrl();
        this.path = task.getPath();
        // Uses the small-file getters, which return int byte counts; progress follows from the
        // two, for example 512 of 2048 bytes is 25 percent.
        this.soFarBytes = task.getSmallFileSoFarBytes();
        this.totalBytes = task.getSmallFileTotalBytes();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, String, String, int, int;
     * changing one order without the other corrupts every field after the change.
     */
    protected Task(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.path = in.readString();
        this.soFarBytes = in.readInt();
        this.totalBytes = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeInt(this.soFarBytes);
        dest.writeInt(this.totalBytes);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
