/*
 * Image of a discussion post; it stays null when not filled.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 讨论帖附图
 */
public class CommentAttachment {
    private String image;

    public String getImage() {
        return image;
    }
}
