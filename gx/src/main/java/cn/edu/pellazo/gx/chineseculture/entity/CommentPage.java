/*
 * One page of comments.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论分页
 */
public class CommentPage {
    private List<Comment> content;

    public List<Comment> getContent() {
        return content;
    }

    /**
     * 整理本页数据后返回本页：内容为空时换成空列表，调用方可直接遍历。
     */
    public CommentPage transform() {
        // Replaces a null list in place and returns this same page, so the call can be chained.
        if (content == null) {
            content = new ArrayList<>();
        }
        return this;
    }
}
