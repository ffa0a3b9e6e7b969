/*
 * Holds a single package-visible professional_title string, set and read through plain accessors,
 * with no constructor declared.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 老师个人信息 返回结果单独获取信息Bean
 */
public class TeachInfo2 {
    String professional_title;

    public void setProfessional_title(String professional_title) {
        this.professional_title = professional_title;
    }

    public String getProfessional_title() {
        return professional_title;
    }
}
