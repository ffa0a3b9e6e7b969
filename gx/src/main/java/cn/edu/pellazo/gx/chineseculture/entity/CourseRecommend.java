/*
 * Serializable, read-only record of a recommended book with id, name, author and image text; no
 * field has a setter, so a getter returns null for any field never filled.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 推荐书目
 */
public class CourseRecommend implements Serializable {
    private String id;
    private String name;
    private String author;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }
}
