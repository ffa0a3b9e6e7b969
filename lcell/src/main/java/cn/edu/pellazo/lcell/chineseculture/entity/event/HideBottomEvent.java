/*
 * An immutable event asking the course page to hide or show its bottom bar; toString lets the
 * request be logged.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 隐藏（true）或显示（false）课程页底部栏
 */
public class HideBottomEvent {
    private boolean hide;

    public HideBottomEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }

    @Override
    public String toString() {
        return "HideBottomEvent{" +
                "hide=" + hide +
                '}';
    }
}
