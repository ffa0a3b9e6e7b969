/*
 * Single-item (get) and list reads each come in two forms: a blocking one that returns a string
 * and one that reports through a listener. readCache and jsCacheParams control how the cache is
 * used. Separate calls search or clear the list and detail caches, and recycle releases the
 * object.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 页面JS端使用的带本地缓存的DAO，参数与结果均为JSON字符串
 */
public interface IJSHttpCacheBaseDao {

    String get(String api, String params, boolean readCache, String jsCacheParams) throws DaoException;

    void get(String api, IJSDataRetrieveListener listener, String params, boolean readCache, String jsCacheParams)
            throws DaoException;

    String list(String api, String params, String jsCacheParams, boolean readCache, String jsGuid) throws DaoException;

    void list(String api, IJSDataRetrieveListener listener, String params, String jsCacheParams, boolean readCache,
              String jsGuid) throws DaoException;

    String getFromListCache();

    List<String> searhListCache(String api, int page, int pageSize, String condition);

    void clearListCache();

    void clearDetailCache();

    void recycle();
}
