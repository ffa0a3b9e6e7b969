/*
 * Read-only recommended-book record holding an id, a title and an image string, exposed through
 * getters only.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 课程推荐书目
 */
public class CourseRecommend {

    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
