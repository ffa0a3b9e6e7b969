/*
 * An immutable event with a single refresh flag fixed at construction and no setter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 评论发布后刷新评论列表
 */
public class RefreshCommentEvent {
    private boolean refresh;

    public RefreshCommentEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
