/*
 * Keeps bitmaps in one process-wide LRU cache keyed by string, with its limit counted in bytes
 * rather than entries.
 */
package com.nd.smartcan.commons.util.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存，按占用字节数淘汰最久未用的图片
 */
public final class BitMapCache {

    private static final BitMapCache INSTANCE = new BitMapCache();

    /** 最多占用可用内存的八分之一 */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counting bytes makes the one-eighth limit a byte budget; e.g. a 100x100 ARGB_8888
            // bitmap costs 40000.
            return value.getByteCount();
        }
    };

    private BitMapCache() {
    }

    public static BitMapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapCacheByKey(String key) {
        return key == null ? null : cache.get(key);
    }

    public void addBitmapCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are skipped, since LruCache rejects them with an exception.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
