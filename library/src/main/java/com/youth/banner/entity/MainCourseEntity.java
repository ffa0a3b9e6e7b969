/*
 * Serializable holder for a list of Course items, set by constructor or setter; serializing
 * succeeds only if the list and its elements are serializable.
 */
package com.youth.banner.entity;

import java.io.Serializable;
import java.util.List;

public class MainCourseEntity implements Serializable {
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
