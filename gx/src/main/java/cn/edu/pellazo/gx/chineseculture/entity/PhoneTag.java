/*
 * Serializable wrapper around one package-visible int tag with a plain getter and setter.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 判断手机类型
 */
public class PhoneTag implements Serializable {
    int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
