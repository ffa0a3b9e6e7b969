/*
 * One page of comments whose transform step guarantees a non-null list, so callers can loop over
 * content without a null check.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 评论分页数据
 */
public class CommentPage {

    private List<Comment> content;

    public List<Comment> getContent() {
        return content;
    }

    /**
     * Makes the page ready for display in place (a page without content gets an empty list)
     * and returns it.
     */
    public CommentPage transform() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
