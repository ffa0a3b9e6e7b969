/*
 * Serializable counters for one person: an int class-hour figure, an int count, a float progress,
 * an int operation and a String credit, each with its own getter and setter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class PersonCountEntity implements Serializable{
    /**
     * Private, unlike the package-private fields below, which other classes in this package can
     * also reach directly.
     */
    private int haveClasshour;
    int count;
    /**
     * Float with no range check, so nothing here limits it to 0 to 1 or 0 to 100.
     */
    float progress;
    int operation;
    /**
     * Kept as a String, so any arithmetic on it needs parsing first.
     */
    String credit;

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


}
