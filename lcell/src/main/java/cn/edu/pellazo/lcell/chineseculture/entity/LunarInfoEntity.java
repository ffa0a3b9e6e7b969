/*
 * Serializable pair of strings, a lunar date and an image, with plain accessors and no validation
 * or default values.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class LunarInfoEntity implements Serializable {
    //农历日期
    private String lunar;
    //图片
    private String image;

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
