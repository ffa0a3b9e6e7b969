/*
 * Holds one material entry as two int values and two strings, all set through the constructor.
 * Each has a getter and setter, and nothing checks what is stored.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

/**
 * 素材实体类
 */
public class Material {
    private int ivMaterialIcon;
    private String tvMaterialName;
    private String tvMaterialTime;
    private int ivMaterialSure;

    /**
     * Arguments are stored as given, in the order icon, name, time, sure; null strings are kept as
     * null.
     */
    public Material(int ivMaterialIcon, String tvMaterialName, String tvMaterialTime, int ivMaterialSure) {
        this.ivMaterialIcon = ivMaterialIcon;
        this.tvMaterialName = tvMaterialName;
        this.tvMaterialTime = tvMaterialTime;
        this.ivMaterialSure = ivMaterialSure;
    }

    public int getIvMaterialIcon() {
        return ivMaterialIcon;
    }

    public void setIvMaterialIcon(int ivMaterialIcon) {
        this.ivMaterialIcon = ivMaterialIcon;
    }

    public String getTvMaterialName() {
        return tvMaterialName;
    }

    public void setTvMaterialName(String tvMaterialName) {
        this.tvMaterialName = tvMaterialName;
    }

    public String getTvMaterialTime() {
        return tvMaterialTime;
    }

    public void setTvMaterialTime(String tvMaterialTime) {
        this.tvMaterialTime = tvMaterialTime;
    }

    public int getIvMaterialSure() {
        return ivMaterialSure;
    }

    public void setIvMaterialSure(int ivMaterialSure) {
        this.ivMaterialSure = ivMaterialSure;
    }
}
