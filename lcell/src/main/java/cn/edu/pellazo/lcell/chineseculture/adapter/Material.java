/*
 * Plain mutable holder of four values, two ints and two strings, all set by the constructor and
 * each readable and replaceable through its own getter and setter.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

public class Material {
    private int ivMaterialIcon;
    private String tvMaterialName;
    private String tvMaterialTime;
    private int ivMaterialSure;

    /**
     * No value is checked, so null strings and any int are stored as given.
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
