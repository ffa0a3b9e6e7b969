/*
 * Comment.AttachmentsBean extends this class without adding fields, so each attachment is a single
 * image value.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 评论的图片附件
 */
public class CommentAttachment {

    private String image;

    public String getImage() {
        return image;
    }
}
