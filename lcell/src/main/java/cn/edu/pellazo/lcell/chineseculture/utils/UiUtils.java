/*
 * Converts a dp value to pixels for the given context by passing it on to DensityUtil.dp2px.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;

/**
 * @describe 界面工具类
 */
public class UiUtils {

    public static int dp2px(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
