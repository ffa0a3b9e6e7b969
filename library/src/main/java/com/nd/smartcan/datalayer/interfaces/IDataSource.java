/*
 * Contract for a paged data source. retrieveData fetches the first page and nextPage fetches the
 * ones after it. Each can run synchronously, throwing SdkException, or asynchronously through a
 * listener that hears about cached data, server data and completion. The latest page (result) and
 * the accumulated results (allResult, addToAllResult) are kept separately, and reset goes back to
 * the start.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

/**
 * 数据源：分页取数据（同步/异步），结果集与绑定参数
 */
public interface IDataSource {

    /**
     * 数据源取完一页时的回调
     */
    interface IDataSourceComplete {
        void completion(IDataSource ds);
    }

    /**
     * 数据源取数据监听器：缓存数据、服务器数据、完成
     */
    interface IDataSourceRetrieveListener {
        /**
         * Only the cached callback carries hasNext; a server result comes without that flag.
         */
        void onCacheDataRetrieve(IDataSource ds, IDataResult result, boolean hasNext, SdkException e);

        void onServerDataRetrieve(IDataSource ds, IDataResult result, SdkException e);

        void done(IDataSource ds);
    }

    void addToAllResult(IDataResult result);

    IDataResult allResult();

    void applyParam(Map<String, Object> param);

    void bindArgument(String key, Object value);

    void bindData(Map<String, String> data, String... bindPathes);

    boolean cacheExpire();

    void cancel();

    Object getJsContext();

    String getJsConvertorFile();

    int getLastPageCondition();

    int getPage();

    int getPageSize();

    boolean hasRefreshResult();

    boolean haveNextPage();

    IDataResult nextPage(boolean useCache) throws SdkException;

    void nextPageAsync(IDataSourceRetrieveListener listener);

    void nextPageWithCompletion(IDataSourceComplete complete);

    void reset();

    IDataResult result();

    IDataResult retrieveData(boolean useCache) throws SdkException;

    void retrieveDataAsync(IDataSourceRetrieveListener listener, boolean useCache);

    void setActionField(Map<String, String> field);

    void setAlias(Map<String, String> alias);

    void setJsContext(Object jsContext);

    void setJsConvertorFile(String jsConvertorFile);

    void setLastPageCondition(int lastPageCondition);

    void setPageSize(int size);

    void setRawDefine(Map<String, Object> rawDefine);

    void useRefreshResult();
}
