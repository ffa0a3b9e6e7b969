/*
 * Flat, mutable bean for one scoring-scheme item, whether a main item or a sub-item, filled
 * through the no-argument constructor and setters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 成绩方案中的一项（大项或其子项），proportion 为所占比例
 */
public class MyScore {

    private String id;
    private String content;
    private int level;
    /**
     * Stored exactly as given; no range check is applied, and nothing here relates a child's share
     * to its parent's.
     */
    private double proportion;

    public MyScore() {
    }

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

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }
}
