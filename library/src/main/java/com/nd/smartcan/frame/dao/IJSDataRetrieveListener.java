/*
 * Data and extra data arrive as strings, and only the cached callback carries isLocal.
 */
package com.nd.smartcan.frame.dao;

/**
 * 页面JS端的数据获取回调（数据为JSON字符串）
 */
public interface IJSDataRetrieveListener {

    void onCacheDataRetrieve(String data, String extData, boolean isLocal);

    void onServerDataRetrieve(String data, String extData);

    void onException(Exception e);

    void done();
}
