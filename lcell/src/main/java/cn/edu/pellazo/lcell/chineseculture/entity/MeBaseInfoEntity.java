/*
 * Row data for the profile screen; the constructor sets only the icon and label, and the class has
 * no setters, so count stays 0 and progress 0.0 here.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 个人中心的一行：图标、标题、数量；progress 为 0..1 的完成比例
 */
public class MeBaseInfoEntity {

    private int imageId;
    private String labelTitle;
    private int count;
    private double progress;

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

    public int getCount() {
        return count;
    }

    public double getProgress() {
        return progress;
    }
}
