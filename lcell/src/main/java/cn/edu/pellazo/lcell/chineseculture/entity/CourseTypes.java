/*
 * Describes a course category by id and title, with nested subcategories that each carry an id, a
 * title and a course count. After creation, only a subcategory's title can be changed, through
 * setTitle.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程分类（GET courses/types）及其子分类
 */
public class CourseTypes {

    private String id;
    private String title;
    private List<ChildrenBean> children;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    /**
     * Static nested, so a subcategory can be created without an enclosing CourseTypes instance.
     */
    public static class ChildrenBean {
        private String id;
        private String title;
        /**
         * Primitive, so a missing count reads as 0.
         */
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
