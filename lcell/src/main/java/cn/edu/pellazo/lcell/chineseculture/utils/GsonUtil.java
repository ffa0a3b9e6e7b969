/*
 * Returns a new default-configured Gson instance on every call.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import com.google.gson.Gson;

/**
 * @describe Gson工具类
 */

public class GsonUtil {
    public static Gson gson() {
        return new Gson();
    }
}
