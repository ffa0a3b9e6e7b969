/*
 * One row on the Me page; the constructor sets only icon and title, and since neither has a
 * setter, progress stays 0.0 and count 0 for rows built this way.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * “我的”页面的一行：图标、标题、进度（0~1）与数量
 */
public class MeBaseInfoEntity {
    private int imageId;
    private String labelTitle;
    private double progress;
    private int count;

    public MeBaseInfoEntity(int imageId, String labelTitle) {
        this.imageId = imageId;
        this.labelTitle = labelTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public double getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }
}
