/*
 * Update descriptor for the latest app version, passed between components as a Parcelable. Its
 * only constructor is protected and reads from a Parcel, so code outside the package gets
 * instances through CREATOR, and the getters give read-only access.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @describe 最新版本（GET app/version）：versionCode、更新说明、APK 下载地址
 */
public class Version implements Parcelable {

    private int versionCode;
    private String notes;
    private String path;

    public int getVersionCode() {
        return versionCode;
    }

    public String getNotes() {
        return notes;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads versionCode, notes and path in the same order writeToParcel writes them; changing one
     * order without the other mixes up the values.
     */
    protected Version(Parcel in) {
        versionCode = in.readInt();
        notes = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(notes);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcelable framework.
            return new Version[size];
        }
    };
}
