/*
 * Carries an app version's code, release notes and package download path between Android
 * components as a Parcelable. The Parcel constructor reads an int and then two strings in exactly
 * the order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用版本
 */
public class Version implements Parcelable {
    private int versionCode;
    private String notes;
    /**
     * 安装包的完整下载地址
     */
    private String path;

    public Version() {
    }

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
     * Reads must match writeToParcel field by field in the same order; a new field has to be added
     * to both places together.
     */
    protected Version(Parcel in) {
        this.versionCode = in.readInt();
        this.notes = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionCode);
        dest.writeString(this.notes);
        dest.writeString(this.path);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
