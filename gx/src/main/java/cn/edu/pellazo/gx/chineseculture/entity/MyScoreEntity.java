/*
 * Nested score breakdown: a list of top-level items, each with its own list of sub-items, all
 * read-only.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程成绩构成
 */
public class MyScoreEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * A top-level entry named by parentName; its sub-entries carry itemName instead.
     */
    public static class ItemsBean {
        private String id;
        private String parentName;
        private int level;
        private int proportion;
        /**
         * 服务端字段名为 Chirdren
         */
        private List<Chirdren> Chirdren;

        public String getId() {
            return id;
        }

        public String getParentName() {
            return parentName;
        }

        public int getLevel() {
            return level;
        }

        public int getProportion() {
            return proportion;
        }

        /**
         * Returns the stored list as is, which is null when no children were filled, so callers
         * must check before iterating.
         */
        public List<Chirdren> getChildrens() {
            return Chirdren;
        }

        /**
         * Second-level entry; it carries level and proportion like its parent, but nothing links a
         * child back to the item that holds it.
         */
        public static class Chirdren {
            private String id;
            private String itemName;
            private int level;
            private int proportion;

            public String getId() {
                return id;
            }

            public String getItemName() {
                return itemName;
            }

            public int getLevel() {
                return level;
            }

            public int getProportion() {
                return proportion;
            }
        }
    }
}
