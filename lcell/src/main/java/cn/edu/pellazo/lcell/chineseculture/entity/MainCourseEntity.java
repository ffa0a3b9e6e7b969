/*
 * Serializable wrapper around a list of Course objects. The constructor and setter store the given
 * list reference itself, so later changes to that list show through getChildBean. After the
 * no-argument constructor, the list is null.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 封装课程列表的实体类
 */
public class  MainCourseEntity implements Serializable{
    List<Course> childBean;

    public MainCourseEntity() {
    }

    public MainCourseEntity(List<Course> childBean) {
        this.childBean = childBean;
    }

    public List<Course> getChildBean() {
        return childBean;
    }

    public void setChildBean(List<Course> childBean) {
        this.childBean = childBean;
    }

}
