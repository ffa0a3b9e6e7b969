/*
 * Serializable holder of one int tag, read and written through getTag and setTag.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class PhoneTag implements Serializable{
    int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


}
