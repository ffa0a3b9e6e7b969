/*
 * Pairs a content id with its title and offers only getters, so both values stay as they were
 * filled.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 课程活动所在的章节内容
 */
public class CourseContent {

    private String contentId;
    private String contentTitle;

    public String getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }
}
