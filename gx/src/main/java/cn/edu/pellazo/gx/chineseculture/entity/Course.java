/*
 * Course record passed between screens either as a Parcelable or through Java serialization.
 * writeToParcel and the Parcel constructor form one format: they must write and read the same
 * fields in the same order with matching types. A field added to one must be added to the other at
 * the same spot. The nested User and course type are written as Serializable values inside the
 * parcel, so both classes must stay serializable.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 课程；既可经 Parcel 也可经序列化在界面间传递
 */
public class Course implements Parcelable, Serializable {
    private String id;
    private String title;
    private String image;
    private String summary;
    private String label;
    private String lecturer;
    private String lecturerSummary;
    private String reader;
    private String guider;
    private String recommend;
    private String creatorId;
    private User creator;
    private String courseTypeId;
    private CourseTypes.ChildrenBean courseType;
    private float point;
    private int credit;
    private int learnerCount;
    /**
     * 课程学时（十分之一学时为单位）
     */
    private float classhour;
    private double haveClassHour;
    /**
     * 总时长（分钟）
     */
    private int totalTime;
    /**
     * Boxed, so a missing progress stays null; the parcel code keeps that null by using writeValue
     * and readValue.
     */
    private Integer progress;
    private long createTime;
    private long updateTime;
    private boolean joined;
    private boolean released;

    /**
     * Leaves every field at its default; it is needed beside the Parcel constructor, because
     * declaring that constructor removes the implicit no-argument one.
     */
    public Course() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public String getLabel() {
        return label;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getLecturerSummary() {
        return lecturerSummary;
    }

    public String getReader() {
        return reader;
    }

    public String getGuider() {
        return guider;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public User getCreator() {
        return creator;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public CourseTypes.ChildrenBean getCourseType() {
        return courseType;
    }

    public float getPoint() {
        return point;
    }

    public int getCredit() {
        return credit;
    }

    public int getLearnerCount() {
        return learnerCount;
    }

    /**
     * Example: a value of 15 means 1.5 class hours.
     */
    public float getClasshour() {
        return classhour;
    }

    public double getHaveClassHour() {
        return haveClassHour;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public Integer getProgress() {
        return progress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Reads in exactly the order that writeToParcel writes; any mismatch shifts every later field.
     */
    protected Course(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.summary = in.readString();
        this.label = in.readString();
        this.lecturer = in.readString();
        this.lecturerSummary = in.readString();
        this.reader = in.readString();
        this.guider = in.readString();
        this.recommend = in.readString();
        this.creatorId = in.readString();
        // readSerializable yields null when null was written, so a missing creator survives the
        // round trip.
        this.creator = (User) in.readSerializable();
        this.courseTypeId = in.readString();
        this.courseType = (CourseTypes.ChildrenBean) in.readSerializable();
        this.point = in.readFloat();
        this.credit = in.readInt();
        this.learnerCount = in.readInt();
        this.classhour = in.readFloat();
        this.haveClassHour = in.readDouble();
        this.totalTime = in.readInt();
        this.progress = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        this.joined = in.readByte() != 0;
        this.released = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.summary);
        dest.writeString(this.label);
        dest.writeString(this.lecturer);
        dest.writeString(this.lecturerSummary);
        dest.writeString(this.reader);
        dest.writeString(this.guider);
        dest.writeString(this.recommend);
        dest.writeString(this.creatorId);
        dest.writeSerializable(this.creator);
        dest.writeString(this.courseTypeId);
        dest.writeSerializable(this.courseType);
        dest.writeFloat(this.point);
        dest.writeInt(this.credit);
        dest.writeInt(this.learnerCount);
        dest.writeFloat(this.classhour);
        dest.writeDouble(this.haveClassHour);
        dest.writeInt(this.totalTime);
        // writeValue tags the type, so both null and a number round-trip; writeInt could not hold
        // null.
        dest.writeValue(this.progress);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeByte((byte) (this.joined ? 1 : 0));
        dest.writeByte((byte) (this.released ? 1 : 0));
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to rebuild Course
     * objects and arrays from a parcel.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
