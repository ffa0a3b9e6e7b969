/*
 * A category whose children list holds ChildrenBean entries, each with id, title and course count;
 * only a child's title can be changed afterwards.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程分类，children 为其下的子分类
 */
public class CourseTypes {
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    /**
     * Static nested class, so it needs no CourseTypes instance; unlike its outer class it is
     * Serializable, and setTitle is its only mutator, leaving id and courseCount as loaded.
     */
    public static class ChildrenBean implements Serializable {
        private String id;
        private String title;
        private int courseCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCourseCount() {
            return courseCount;
        }
    }
}
