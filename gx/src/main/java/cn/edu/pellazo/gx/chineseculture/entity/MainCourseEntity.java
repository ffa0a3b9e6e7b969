/*
 * Serializable wrapper around a list of Course items. The no-arg constructor leaves the list null,
 * while the other constructor and the setter store the given list reference directly.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程首页展示信息的Bean
 */

public class MainCourseEntity implements Serializable{

    List<Course> childBean;

    public MainCourseEntity(){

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
