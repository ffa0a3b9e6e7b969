/*
 * Forwards every read and write to the video player library's SPUtil and adds no logic of its own.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;

/**
 * SharedPreferences 工具类。读写都交给播放器库的 fm.jiecao.jcvideoplayer_lib.SPUtil，
 * 两边用同一个文件（SPUtil.FILE_NAME，share_data），一边写入的键另一边都能读到。
 */
public class SPUtil {

    private SPUtil() {
    }

    /**
     * 按值的类型保存：String、Integer、Boolean、Float、Long
     */
    public static void put(Context context, String key, Object object) {
        fm.jiecao.jcvideoplayer_lib.SPUtil.put(context, key, object);
    }

    /**
     * 按默认值的类型读取，未保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // Returns Object, so callers cast to the default's type, for example (Boolean) get(ctx,
        // key, false).
        return fm.jiecao.jcvideoplayer_lib.SPUtil.get(context, key, defaultObject);
    }
}
