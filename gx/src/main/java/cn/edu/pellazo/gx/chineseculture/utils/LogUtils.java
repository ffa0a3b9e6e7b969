/*
 * Thin wrappers over Log.e, using the tag "gx" when none is given.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "gx";

    private LogUtils() {
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
