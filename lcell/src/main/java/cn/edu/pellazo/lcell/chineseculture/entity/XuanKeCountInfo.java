/*
 * Serializable tallies of ongoing, pending and complete items as ints, with matching float
 * academic-hour totals, an overall hour total, an int haveClasshour and an int count. Every field
 * is set on its own through its setter. Nothing checks that the three counts add up to count or
 * that the three hour figures add up to allAcademicHour. A fresh instance reports zero for every
 * value until the setters run.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class XuanKeCountInfo implements Serializable{
    /**
     * Package-private, so classes in this package can read and write these tallies directly as
     * well as through the accessors.
     */
    int ongoing;
    int pending;
    int complete;
    /**
     * Float allows fractional hours such as 1.5, while haveClasshour below is an int and holds
     * whole numbers only.
     */
    float allAcademicHour;
    float ongoingAcademicHour;
    float pendingAcademicHour;
    float completeAcademicHour;
    /**
     * Private, unlike the tallies above, so even code in this package reaches it only through
     * getHaveClasshour and setHaveClasshour.
     */
    private int haveClasshour;
    private int count;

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


}
