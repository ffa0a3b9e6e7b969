/*
 * Variant of CacheDao that reads only from the local cache. get returns the list cache row, the
 * async get reports that row to the listener at once, and list and nextPage page through a
 * CacheProxySearchResultDataSource built lazily for the API. Network fetching happens only in
 * triggerSynchronize, which puts the default list layer into increment mode and fetches with the
 * cache flag on. hadSynchronize checks whether a tick has been stored for the request.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxySearchResultDataSource;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * 有增量更新功能的Dao
 * 
 * @param <T>
 */
public abstract class IncrementCacheDao<T> extends CacheDao<T> {

    protected CacheProxySearchResultDataSource mSearchDs;

    public T get() {
        return get(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T get(Map<String, Object> params) {
        return getFromListCache();
    }

    @Override
    public void get(IDataRetrieveListener listener, Map<String, Object> params, boolean UseCache) {
        // Runs synchronously on the caller's thread, passing false as the second argument and
        // calling done right after.
        listener.onCacheDataRetrieve(get(), false);
        listener.done();
    }

    protected CacheProxySearchResultDataSource getSearchDataSource() {
        if (mSearchDs == null) {
            mSearchDs = new CacheProxySearchResultDataSource(getApi(), "", false);
        }
        return mSearchDs;
    }

    /**
     * The key is the MD5 of the list URI with the params and __count set to the page size; a
     * stored tick above 0 counts as synchronized.
     */
    protected long getTick(Map<String, Object> params) {
        ClientResource cr = new ClientResource(getDefaultListDefine().getApi());
        cr.bindArgument(params);
        cr.bindArgument("__count", getDefaultListDefine().getPagesize());
        String md5 = StringUtils.getMD5(cr.getURIBindMap().getBytes());
        return StringUtils.toLong(CacheProxyDb.instance().tickForListRequest(md5));
    }

    /**
     * 判断是否同步过
     * 
     * @param params
     * @return
     */
    public boolean hadSynchronize(Map<String, Object> params) {
        return getTick(params) > 0;
    }

    @Override
    protected List<T> list(ListDataLayer<T> dataLayer, Map<String, Object> params, boolean UseCache) {
        // Synchronous list calls are not supported here: both overloads log an error and return
        // null.
        Logger.e(getClass(), "Should not call this function in incrementCacheDao.");
        return null;
    }

    @Override
    public List<T> list(Map<String, Object> params, boolean UseCache) {
        Logger.e(getClass(), "Should not call this function in incrementCacheDao.");
        return null;
    }

    @Override
    public void list(IListDataRetrieveListener<T> listener, Map<String, Object> params, boolean UseCache) {
        getSearchDataSource().retrieveDataAsync(new ListDataLayer.InnerListListener<T>(listener, getEntityClass()), false);
    }

    @Override
    public void nextPage(IListDataRetrieveListener<T> listener) {
        getSearchDataSource().nextPageAsync(new ListDataLayer.InnerListListener<T>(listener, getEntityClass()));
    }

    /**
     * 手工触发增量同步。
     * 
     * @throws DaoException
     */
    public void triggerSynchronize(Map<String, Object> params) throws DaoException {

        ListDataLayer<T> ds = getDefaultListDataLayer();
        // setIncrement(1) remains on the shared default list layer after this call, and the layer
        // is then reset before the params are bound.
        ds.getDataSourceDefine().setIncrement(1);
        ds.reset();
        bindParam(ds.getDataLayer());
        ds.applyParam(params);
        ds.retrieveData(true);
    }

}
