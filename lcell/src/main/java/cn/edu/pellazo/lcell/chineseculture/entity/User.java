/*
 * Holds one user's profile as plain fields read through getters. Only the five photo fields have
 * setters; the others have no setter or constructor here, so they stay null, or 0 for point,
 * unless filled by means outside these methods. Serializable with no declared serialVersionUID, so
 * Java computes one from the class shape, and adding or removing fields changes it for earlier
 * serialized copies.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

/**
 * @describe 用户信息（GET me），以 JSON 保存在 SharedPreferences 的 "user" 中
 */
public class User implements Serializable {

    private String id;
    private String username;
    private String nickname;
    private String photo;
    /**
     * The photo values are separate fields, and setting one leaves the others unchanged.
     */
    private String photoUrl;
    private String photoLarge;
    private String photoMedium;
    private String photoSmall;
    private String sex;
    /**
     * A primitive int, so an unset point reads as 0 rather than null.
     */
    private int point;
    private String province;
    private String school;
    private String grade;
    private String subject;
    private String phone;
    private String email;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * These five photo setters are the only mutators in the class.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoLarge() {
        return photoLarge;
    }

    public void setPhotoLarge(String photoLarge) {
        this.photoLarge = photoLarge;
    }

    public String getPhotoMedium() {
        return photoMedium;
    }

    public void setPhotoMedium(String photoMedium) {
        this.photoMedium = photoMedium;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }

    public void setPhotoSmall(String photoSmall) {
        this.photoSmall = photoSmall;
    }

    public String getSex() {
        return sex;
    }

    public int getPoint() {
        return point;
    }

    public String getProvince() {
        return province;
    }

    public String getSchool() {
        return school;
    }

    public String getGrade() {
        return grade;
    }

    public String getSubject() {
        return subject;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
