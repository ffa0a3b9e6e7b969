/*
 * List variant: the cached and server callbacks each carry the item list plus an extension map,
 * and only the cached one has a more flag.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import java.util.List;
import java.util.Map;

/**
 * 列表数据的获取回调
 *
 * @param <T> 列表项类型
 */
public interface IListDataRetrieveListener<T> {

    /**
     * @return 回调所在线程的Handler，null表示在主线程回调
     */
    Handler getCallBackLooperHandler();

    void onCacheDataRetrieve(List<T> dataList, Map<String, Object> extMap, boolean more);

    void onServerDataRetrieve(List<T> dataList, Map<String, Object> extMap);

    void onException(Exception e);

    void done();
}
