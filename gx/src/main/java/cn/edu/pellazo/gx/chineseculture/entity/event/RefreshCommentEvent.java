/*
 * Signals that the comment list should reload. The flag it stores is set once and has no getter
 * here.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 评论发表后刷新评论列表
 */
public class RefreshCommentEvent {
    private boolean refresh;

    public RefreshCommentEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
