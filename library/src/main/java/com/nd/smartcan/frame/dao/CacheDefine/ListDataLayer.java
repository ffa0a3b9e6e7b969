/*
 * Wraps one cache-proxy data source in list mode inside a lazily built data layer and returns its
 * pages as objects of the given class. The constructor stamps the definition with the api key, the
 * type and the mode. The first getDataLayer call turns the definition into a map through Jackson
 * and registers it under a fixed name, and every other method reaches the source through that
 * call. Synchronous calls convert results directly and wrap SdkException in DaoException.
 * Asynchronous calls go through one reused InnerListListener, which gathers items and forwards
 * them to the caller's listener, on the caller's Handler when it supplies one.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 封装的ListDataLayer
 * 目前用于封装的DataSource名是：base
 */
public class ListDataLayer<T> {

    /**
     * Name the definition is registered under in getDataLayer; every later lookup of the source
     * uses the same name.
     */
    protected static final String DATASOURCE_NAME = "base";

    private DataSourceDefine dataSourceDefine;

    private InnerListListener innerListener;

    private ObjectMapper mapper = new ObjectMapper();

    private IDataLayer dataLayer;

    /**
     * Target type for each converted item; java.lang.String gets its own conversion branch in
     * nextPage.
     */
    private Class<T> dataClass;

    public ListDataLayer(Api apiKey, DataSourceDefine dataSourceDefine, Class<T> clazz) {
        this.dataSourceDefine = dataSourceDefine;
        dataClass = clazz;
        configureDefine(apiKey);
    }

    /**
     * Round-trips the definition through JSON text to get a generic map of its serialized
     * properties. On any serialization or parse failure it logs a warning and returns an empty
     * map, so the data source is still registered, just with no properties.
     */
    private Map<String, Object> toMap(DataSourceDefine dataSourceDefine){
        try {
            String json = mapper.writeValueAsString(dataSourceDefine);
            return mapper.readValue(json,Map.class);
        } catch (JsonProcessingException e) {
            Logger.w("ListDataLayer", "getMapFormDataSourceDefine" +e.getMessage());
        } catch (IOException e) {
            Logger.w("ListDataLayer", "getMapFormDataSourceDefine" +e.getMessage());
        }
        return new HashMap<String, Object>();
    }

    /**
     * A null definition is only logged and left as is; otherwise the three fields set below mark
     * it as a list-mode cache proxy for the given api.
     */
    private void configureDefine(Api apiKey) {
        if (dataSourceDefine == null) {
            Logger.e(getClass(), "DataLayer define error");
            return;
        }
        dataSourceDefine.setApiId(apiKey);
        dataSourceDefine.setType("cacheProxy");
        dataSourceDefine.setMode("list");
    }

    /**
     * 设置数据过滤等参数
     * 
     * @param properties
     */
    public void applyParam(Map<String, Object> properties) {
        getDataLayer().applyParam(properties);
    }

    /**
     * 获取DataLayer优先调用
     * 
     * @return
     */
    public IDataLayer getDataLayer() {
        // Built once and reused; the definition is copied into a new map at this moment, so later
        // edits to the object returned by getDataSourceDefine do not change the map already
        // registered.
        if (dataLayer == null) {
            dataLayer = new DataLayerBase();
            dataLayer.addDataSource(DATASOURCE_NAME, toMap(dataSourceDefine));
        }
        return dataLayer;
    }

    /**
     * 获取数据源定义
     * 
     * @return
     */
    public DataSourceDefine getDataSourceDefine() {
        return dataSourceDefine;
    }

    /**
     * 获取回调监听器对象
     * 
     * @return
     */
    public IDataLayer.IDataLayerRetrieveListener getListListener(IListDataRetrieveListener<T> listener) {
        // One listener object serves every async call on this instance; each call only swaps its
        // target listener, so the collected item list and the error flag carry over from earlier
        // calls.
        if (innerListener == null) {
            innerListener = new InnerListListener<T>(listener, dataClass);
        }
        innerListener.setCallBackListener(listener);
        return innerListener;
    }

    /**
     * 请求下一页数据
     * 
     * @param forceCache
     *            是否使用缓存
     * @return 下一页数据
     * @throws DaoException
     *             调用异常
     */
    public List<T> nextPage(boolean forceCache) throws DaoException {
        try {
			IDataSource dataSource = getDataLayer().dataSourceForName(
					DATASOURCE_NAME);
			IDataResult dataResult = dataSource.nextPage(forceCache);
            List<T> items = new ArrayList<T>();
            // A null result, or a result with no item list, yields an empty list rather than null.
            if (dataResult != null) {
                List<IDataObject> objs = dataResult.allItems();
                if (objs != null) {
                    for (IDataObject obj : objs) {
                        Map<String, Object> map = obj.resultMap();
                        // String results and other types are both built from each object's own map.
                        if (dataClass.getName().equals("java.lang.String")) {
                            // For example a result map {id=1} yields the string {"id":1}; the
                            // unchecked cast holds because this branch runs only when T is String.
                            JSONObject json = new JSONObject(map);
                            items.add((T) json.toString());
                        } else {
                            T item = PojoConverter.map2pojo(map, dataClass);
                            items.add(item);
                        }
                    }
                }
            }
            return items;
        } catch (SdkException e) {
            Logger.w("ListDataLayer", "nextPage" + e.getMessage());
            // Callers see only DaoException; the SDK exception is wrapped as its cause.
            throw new DaoException(e);
        }
    }

    /**
     * 异步请求下一页
     */
    public void nextPageAsync(IListDataRetrieveListener<T> listener) {
        // Nothing is returned here; the page arrives through the shared InnerListListener
        // callbacks.
        getDataLayer().dataSourceForName(DATASOURCE_NAME).nextPageAsync(getListListener(listener));
    }

    /**
     * 重置DataLayer
     * 
     * @see DataLayerBase#reset()
     */
    public void reset() {
        getDataLayer().reset();
    }

    /**
     * 请求数据
     * 
     * @param forceCache
     *            是否使用缓存
     * @return 数据列表
     * @throws DaoException
     *             调用异常
     */
	public List<T> retrieveData(boolean forceCache) throws DaoException {

		try {
			// The layer returns a map keyed by data source name; only the entry for
			// DATASOURCE_NAME is read.
			Map dataResults = getDataLayer()
					.retrieveData(forceCache);
			IDataResult d = (IDataResult) dataResults.get(DATASOURCE_NAME);
			List<T> result = new ArrayList<T>();
			// next() advances the result's cursor and getPojo converts the row it now points at,
			// so the list keeps the result's order.
			while (d.next()) {
				result.add(((IDataResult) dataResults.get(DATASOURCE_NAME)).getPojo(dataClass));
			}
			return result;

		} catch (SdkException e) {
			Logger.w("ListDataLayer", "retrieveData" + e.getMessage());
			throw new DaoException(e);
		}

	}

    /**
     * 异步请求数据
     * 
     * @param listener
     *            回调事件
     * @param forceCache
     *            是否使用缓存
     */
    public void retrieveDataAsync(IListDataRetrieveListener<T> listener, boolean forceCache) {
        // Same shared listener as nextPageAsync, so results of both kinds of request land in the
        // one item list.
        getDataLayer().retrieveDataAsync(getListListener(listener), forceCache);
    }

    /**
     * 数据请求的回调监听
     * 
     * @param <T>
     *            POJO类
     */
    public static class InnerListListener<T> implements IDataLayer.IDataLayerRetrieveListener {

        IListDataRetrieveListener<T> listener;

        /**
         * Set when a server response carries SERVER_ERROR and cleared at the start of every
         * retrieve callback, so done stays silent only while the latest server response was that
         * error.
         */
        private boolean errored = false;

        /**
         * The same list object is handed to every callback and keeps growing across pages until a
         * load starts from the beginning.
         */
        private List<T> items = new ArrayList<T>();

        private Class<T> pojoClass;

        public InnerListListener(IListDataRetrieveListener<T> listener, Class<T> clazz) {
            this.listener = listener;
            pojoClass = clazz;
        }

        /**
         * Reads the source's full result. If its cursor is at the beginning, the earlier items are
         * dropped first; otherwise only the rows after the cursor are appended. For example, 10
         * rows from a first load followed by 5 more from the next page gives a list of 15.
         */
        private List<T> collectItems(IDataSource ds) {
            IDataResult dataResult = ds.allResult();
            if (dataResult.isPointerAtBegin()) {
                items.clear(); // 第一次加载清除原有的item
            }
            while (dataResult.next()) {
                Logger.i(getClass(), dataResult.resultDictionary().toString());
                T obj = dataResult.getPojo(pojoClass);
                items.add(obj);
            }
            return items;
        }

        /**********
         * 
         * this function is here for implementing DataLayer listener interface
         *************/
        @Override
        public void allDone() {
            // Empty implement
        }

        @Override
        public void done(IDataSource dataSource) {
            // After a server error the completion notice is skipped, because the listener already
            // got onException.
            if (errored) {
                return;
            }
            // 有回调Handler时通过Handler异步通知
            Handler handler = listener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            } else {
                listener.done();
            }
        }

        @Override
        public void onCacheDataRetrieve(final IDataSource dataSource, IDataResult dataResult, final boolean more, SdkException exception) {
            // The passed result and exception are not used; items and global data are read from
            // the source itself.
            errored = false;
            final List<T> items = collectItems(dataSource);
            final Map<String, Object> global = dataSource.allResult().getGlobal();
            // 有回调Handler时通过Handler异步通知
            Handler handler = listener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCacheDataRetrieve(items, global, more);
                    }
                });
            } else {
                listener.onCacheDataRetrieve(items, global, more);
            }
        }

        @Override
        public void onServerDataRetrieve(final IDataSource dataSource, IDataResult dataResult, final SdkException exception) {
            errored = false;
            // 有回调Handler时通过Handler异步通知
            Handler handler = listener.getCallBackLooperHandler();
            // Only the SERVER_ERROR code is reported as an exception; any other exception falls
            // through to the normal path and delivers whatever the source currently holds.
            if (exception != null && (exception.getCode() == SdkException.SERVER_ERROR)) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(new DaoException(exception));
                        }
                    });
                } else {
                    listener.onException(new DaoException(exception));
                }
                // Set after the error is posted, so a done callback for this load returns early.
                errored = true;
            } else {
                // A pending refresh result is switched in first, so the items below are collected
                // from it.
                if (dataSource.hasRefreshResult()) {
                    dataSource.useRefreshResult();
                }
                final List<T> items = collectItems(dataSource);
                final Map<String, Object> global = dataSource.allResult().getGlobal();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onServerDataRetrieve(items, global);
                        }
                    });
                } else {
                    listener.onServerDataRetrieve(items, global);
                }
            }
        }

        /**
         * Called on every getListListener, so the most recent caller receives all later callbacks.
         */
        public void setCallBackListener(IListDataRetrieveListener<T> listener) {
            this.listener = listener;
        }

    }

}
