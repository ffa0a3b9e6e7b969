/*
 * Serializable outer result object holding one TeachInfo2 in the field teacher_info, read and
 * written through a plain getter and setter.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 老师个人信息返回结果的外围信息Bean
 */
public class TeachInfo implements Serializable {
    private TeachInfo2 teacher_info;

    public void setTeacher_info(TeachInfo2 teacher_info) {
        this.teacher_info = teacher_info;
    }

    public TeachInfo2 getTeacher_info() {
        return teacher_info;
    }
}
