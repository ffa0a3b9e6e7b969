/*
 * Serializable holder for a user's credit and class-hour figures: counts, hour totals and several
 * progress values. It only stores what is set through its accessors and computes nothing. Every
 * number starts at 0 and credit at null until assigned.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 用户积分和学时数Bean
 */
public class PersonCountEntity implements Serializable {
    /**
     * operation, progress, credit and count are package-visible, so classes in this package can
     * change them without going through the setters.
     */
    int operation;
    float progress;
    private int haveClasshour;//选课完成 综合学时 数
    private int allAcademicHour;//  当前总进度
    private float allProgress;//当前课程总进度百分比
    /**
     * A separate float from allProgress and progress; nothing here derives one of them from
     * another.
     */
    private float courseProgress;
    String credit;//获得积分
    int count;

    public int getCount() {
        return count;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getHaveClasshour() {
        return haveClasshour;
    }

    public void setHaveClasshour(int haveClasshour) {
        this.haveClasshour = haveClasshour;
    }

    public float getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(float courseProgress) {
        this.courseProgress = courseProgress;
    }

    public int getAllAcademicHour() {
        return allAcademicHour;
    }

    public void setAllAcademicHour(int allAcademicHour) {
        this.allAcademicHour = allAcademicHour;
    }

    public float getAllProgress() {
        return allProgress;
    }

    public void setAllProgress(float allProgress) {
        this.allProgress = allProgress;
    }
}
