/*
 * Serializable pair of strings, an image and a lunar text, with plain accessors. Both stay null
 * until set, since no constructor is declared.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 农历Bean
 */
public class LunarInfoEntity implements Serializable {
    private String image;
    private String lunar;


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }
}
