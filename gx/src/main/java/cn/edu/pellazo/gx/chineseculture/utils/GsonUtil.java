/*
 * Returns a fresh default Gson on each call; no instance is cached.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import com.google.gson.Gson;

/**
 *Gson
 */
public class GsonUtil {
    public static Gson gson(){
       return new Gson();
    }
}
