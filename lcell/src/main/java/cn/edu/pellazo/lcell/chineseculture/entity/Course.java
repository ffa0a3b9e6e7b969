/*
 * Describes one course for display and for passing between screens. writeToParcel and the Parcel
 * constructor write and read the same 26 fields in the same order, and CREATOR calls that
 * constructor. Any field added, removed or reordered must change in both places at once, or every
 * later field is read from the wrong bytes. The nested User and CourseTypeBean objects travel as
 * serialized objects inside the parcel.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @describe 课程（GET courses/{id}，也是各课程列表的元素）
 * Parcelable for Intent/Bundle extras and Serializable because CourseNote holds one.
 * classhour is in tenths of a class hour, totalTime in minutes; progress may be absent (null).
 */
public class Course implements Parcelable, Serializable {

    private String id;
    private String title;
    private String image;
    private String summary;
    private String label;
    private String lecturer;
    private String lecturerPortrait;
    private String lecturerSummary;
    private String reader;
    private String guider;
    private String recommend;
    private int learnerCount;
    /**
     * Boxed so a missing progress stays null; the parcel writes it with writeValue, which keeps
     * null, instead of writeInt.
     */
    private Integer progress;
    private float point;
    private int credit;
    /**
     * Tenths of a class hour, so 15 stands for 1.5 hours.
     */
    private int classhour;
    private double haveClassHour;
    private int totalTime;
    private long createTime;
    private long updateTime;
    private String creatorId;
    private User creator;
    private String courseTypeId;
    private CourseTypeBean courseType;
    /**
     * The only field with a setter; setJoined changes it in place, and the new value survives a
     * later parcel round trip.
     */
    private boolean joined;
    private boolean released;

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-argument one.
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

    public String getLecturerPortrait() {
        return lecturerPortrait;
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

    public int getLearnerCount() {
        return learnerCount;
    }

    public Integer getProgress() {
        return progress;
    }

    public float getPoint() {
        return point;
    }

    public int getCredit() {
        return credit;
    }

    public int getClasshour() {
        return classhour;
    }

    public double getHaveClassHour() {
        return haveClassHour;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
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

    public CourseTypeBean getCourseType() {
        return courseType;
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
     * 课程类型，id 为 "guoxue-jdttj" 的是音频课程
     */
    public static class CourseTypeBean implements Serializable {
        /**
         * CourseTypeBean must stay Serializable: Course writes it with writeSerializable, and
         * Course is itself Serializable, so serializing a course would fail if this type were not.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }    }

    protected Course(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        summary = in.readString();
        label = in.readString();
        lecturer = in.readString();
        lecturerPortrait = in.readString();
        lecturerSummary = in.readString();
        reader = in.readString();
        guider = in.readString();
        recommend = in.readString();
        learnerCount = in.readInt();
        // readValue gives back null when null was written, so an absent progress survives the
        // trip; the cast is to the boxed type to allow that.
        progress = (Integer) in.readValue(Integer.class.getClassLoader());
        point = in.readFloat();
        credit = in.readInt();
        classhour = in.readInt();
        haveClassHour = in.readDouble();
        totalTime = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        creatorId = in.readString();
        // Read with readSerializable to match writeSerializable; a null creator stays null.
        creator = (User) in.readSerializable();
        courseTypeId = in.readString();
        courseType = (CourseTypeBean) in.readSerializable();
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        joined = in.readByte() != 0;
        released = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(summary);
        dest.writeString(label);
        dest.writeString(lecturer);
        dest.writeString(lecturerPortrait);
        dest.writeString(lecturerSummary);
        dest.writeString(reader);
        dest.writeString(guider);
        dest.writeString(recommend);
        dest.writeInt(learnerCount);
        // Must mirror the readValue call in the constructor; writeInt would unbox a null progress
        // and throw.
        dest.writeValue(progress);
        dest.writeFloat(point);
        dest.writeInt(credit);
        dest.writeInt(classhour);
        dest.writeDouble(haveClassHour);
        dest.writeInt(totalTime);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(creatorId);
        dest.writeSerializable(creator);
        dest.writeString(courseTypeId);
        dest.writeSerializable(courseType);
        dest.writeByte((byte) (joined ? 1 : 0));
        dest.writeByte((byte) (released ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android requires this public static CREATOR field to rebuild Course objects from a Parcel,
     * for example when an Intent extra is read.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
