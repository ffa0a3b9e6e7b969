/*
 * Callbacks for fetching a single item: cached data with an isLocal flag, server data, an
 * exception, and done at the end.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

/**
 * 详情数据的获取回调
 *
 * @param <T> 数据类型
 */
public interface IDataRetrieveListener<T> {

    /**
     * @return 回调所在线程的Handler，null表示在主线程回调
     */
    Handler getCallBackLooperHandler();

    void onCacheDataRetrieve(T data, boolean isLocal);

    void onServerDataRetrieve(T data);

    void onException(Exception e);

    void done();
}
