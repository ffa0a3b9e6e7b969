/*
 * Nested response model for a course's grading scheme: a list of top-level items, each with a
 * parent name, level, proportion and a list of children that carry the same data under itemName.
 * The whole structure is read-only through getters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程成绩方案（GET scheme/{courseId}/schemedetail）
 */
public class MyScoreEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Static nested classes, so an instance needs no enclosing object.
     */
    public static class ItemsBean {
        private String id;
        private String parentName;
        private int level;
        private double proportion;
        /**
         * Stays null when an item is given no children, so callers must check before iterating.
         */
        private List<Chirdren> childrens;

        public String getId() {
            return id;
        }

        public String getParentName() {
            return parentName;
        }

        public int getLevel() {
            return level;
        }

        public double getProportion() {
            return proportion;
        }

        public List<Chirdren> getChildrens() {
            return childrens;
        }

        public static class Chirdren {
            private String id;
            private String itemName;
            private int level;
            /**
             * No code here checks that the children's proportions add up to their parent's.
             */
            private double proportion;

            public String getId() {
                return id;
            }

            public String getItemName() {
                return itemName;
            }

            public int getLevel() {
                return level;
            }

            public double getProportion() {
                return proportion;
            }
        }
    }
}
