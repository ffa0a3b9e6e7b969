/*
 * Carries one flag fixed at construction: true to hide the bottom bar, false to show it. toString
 * prints it for logs.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 隐藏（true）或显示底部栏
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
