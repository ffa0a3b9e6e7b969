/*
 * Serializable wrapper holding one TeachInfo2 under the field name teacher_info, with
 * underscore-named accessors to match.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class TeachInfo implements Serializable{
    private TeachInfo2 teacher_info;

    public void setTeacher_info(TeachInfo2 teacher_info) {
        this.teacher_info = teacher_info;
    }

    public TeachInfo2 getTeacher_info() {
        return teacher_info;
    }


}
