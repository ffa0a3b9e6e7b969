/*
 * Serializable summary of study statistics: three state counts, an overall hour total, matching
 * hour totals per state, a class-hour figure and a general count. It stores values only as they
 * are set and computes nothing. Hour totals are floats, while haveClasshour and count are ints.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 学习成绩（学时统计）Bean
 */
public class XuanKeCountInfo implements Serializable {
    /**
     * Package-visible int tallies for the ongoing, pending and complete states, each starting at
     * 0.
     */
    int ongoing;
    int pending;
    int complete;
    float allAcademicHour;

    /**
     * Float hours split by the same three states. Nothing here checks that they add up to
     * allAcademicHour.
     */
    float ongoingAcademicHour;
    float pendingAcademicHour;
    float completeAcademicHour;

    private int haveClasshour;

    public int getOngoing() {
        return ongoing;
    }

    public void setOngoing(int ongoing) {
        this.ongoing = ongoing;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public float getAllAcademicHour() {
        return allAcademicHour;
    }

    public void setAllAcademicHour(float allAcademicHour) {
        this.allAcademicHour = allAcademicHour;
    }

    public float getOngoingAcademicHour() {
        return ongoingAcademicHour;
    }

    public void setOngoingAcademicHour(float ongoingAcademicHour) {
        this.ongoingAcademicHour = ongoingAcademicHour;
    }

    public float getPendingAcademicHour() {
        return pendingAcademicHour;
    }

    public void setPendingAcademicHour(float pendingAcademicHour) {
        this.pendingAcademicHour = pendingAcademicHour;
    }

    public float getCompleteAcademicHour() {
        return completeAcademicHour;
    }

    public void setCompleteAcademicHour(float completeAcademicHour) {
        this.completeAcademicHour = completeAcademicHour;
    }

    public int getHaveClasshour() {
        return haveClasshour;
    }

    public void setHaveClasshour(int haveClasshour) {
        this.haveClasshour = haveClasshour;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Declared after its accessors, which Java allows; like the other numbers it starts at 0.
     */
    private int count;

}
