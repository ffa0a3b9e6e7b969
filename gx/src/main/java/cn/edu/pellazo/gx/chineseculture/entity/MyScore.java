/*
 * Flat, mutable row of a score breakdown with id, text, level and proportion; setters store values
 * unchecked, so nothing here ensures that the sub-items under one main item add up to any total.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 成绩构成的一行：level 1 为大项，2 为其子项；proportion 为所占百分比
 */
public class MyScore {
    private String id;
    private String content;
    private int level;
    private int proportion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }
}
