/*
 * Error-level logging, under a default tag when none is given.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.util.Log;

/**
 * @describe 日志工具类
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.e(tag, String.valueOf(msg));
    }
}
