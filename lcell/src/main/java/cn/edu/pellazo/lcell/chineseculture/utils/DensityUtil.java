/*
 * Screen size helpers based on the current display metrics.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;

/**
 * @describe 尺寸转换
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
