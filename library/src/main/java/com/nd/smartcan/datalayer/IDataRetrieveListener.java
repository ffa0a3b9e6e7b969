/*
 * Each callback receives the retrieved list together with an SdkException, so one method can carry
 * either data or a failure.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.List;

/**
 * 取数据监听器：缓存数据与服务器数据各回调一次
 */
public interface IDataRetrieveListener<T> {
    void onCacheDataRetrieve(List<T> data, SdkException exception);

    void onServerDataRetrieve(List<T> data, SdkException exception);
}
