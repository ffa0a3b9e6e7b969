/*
 * Chooses between list-style and single-record caching and holds no other state.
 */
package com.nd.smartcan.datalayer.cache;

/**
 * 缓存方式：列表缓存或详情缓存
 */
public enum CacheMode {
    listCache,
    detailCache
}
