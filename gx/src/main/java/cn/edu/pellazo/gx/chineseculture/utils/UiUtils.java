/*
 * Screen-size helpers: dp conversion through DensityUtil and the pixel width of the activity's
 * display.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 界面尺寸工具类
 */
public class UiUtils {

    private UiUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dp2px(context, dpValue);
    }

    /**
     * 窗口的显示宽度（像素）
     */
    public static int getLayoutDisplayMetricsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the default display, so widthPixels follows the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
