/*
 * Wraps a single-record cache-proxy data layer. The constructor tags the given data source
 * definition with the Api, the type "cacheProxy" and the mode "detail". The first getDataLayer
 * call converts that definition to a map and registers it under "base" in one lazily created
 * DataLayerBase. Synchronous get calls read the "base" result and convert it to the entity class.
 * retrieveDataAsync routes events through one shared InnerDetailListener, which turns each data
 * source into an entity and hands it to the caller's listener, on the caller's Handler when one is
 * supplied.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;

/**
 * 取单条数据的DataLayer
 * @param <T> 实体
 */
public class DetailDataLayer<T> {
    /**
     * Key under which the single data source is registered and later looked up in the retrieveData
     * result map.
     */
    protected static final String DATASOURCE_NAME = "base";

    /**
     * Mutated by configureDataSource in the constructor. Its state at the first getDataLayer call
     * is what gets registered, because toMap builds a new map from it at that moment.
     */
    private DataSourceDefine dataSourceDefine;
    private IDataLayer dataLayer;

    private Class<T> entityClass;
    /**
     * One listener reused by every async call; see getDetailListener.
     */
    private InnerDetailListener detailListener;

    /**
     * 资源层构造函数
     * @param dataSourceDefine 数据源对象
     * @param entityClass 返回结果类型 <br>
     * 如: Inv.class
     */
    public DetailDataLayer(Api api, DataSourceDefine dataSourceDefine, Class<T> entityClass) {
        this.dataSourceDefine = dataSourceDefine;
        this.entityClass = entityClass;
        configureDataSource(api);
    }

    /**
     * Uses Jackson's convertValue to turn the definition's bean properties into a plain map, the
     * form addDataSource takes.
     */
    private Map<String, Object> toMap(DataSourceDefine dataSourceDefine) {
        Logger.d("DetailDataLayer", "getMapFormDataSourceDefine start");
        Map<String, Object> map = Json2Std.getObectMapper().convertValue(dataSourceDefine, Map.class);
        Logger.d("DetailDataLayer", "getMapFormDataSourceDefine end");
        return map;
    }


    /**
     * 根据实体配置CacheProxy
     */
    private void configureDataSource(Api api) {
        // A null definition is only logged here; it is still handed to toMap later when the data
        // layer is built.
        if (this.dataSourceDefine == null) {
            Logger.e("DetailDataLayer", "DataLayer define error");
        } else {
            // Overwrites any api id, type and mode the caller set, so every instance becomes a
            // detail-mode cache proxy.
            dataSourceDefine.setApiId(api);
            dataSourceDefine.setType("cacheProxy");
            dataSourceDefine.setMode("detail");
        }
    }

    /**
     * applyParams.
     * @param params 参数
     */
    public void applyParam(Map<String, Object> params) {
        // Goes through getDataLayer, so calling this first also builds and registers the layer;
        // the parameters then apply to the next retrieval.
        this.getDataLayer().applyParam(params);
    }

    /**
     * 取数据
     * @return T
     * @throws DaoException 异常
     */
    public T get() throws DaoException {
        Map<String, IDataResult> resultMap = null;
        try {
            // Non-forced retrieval, the same as get(false). An SdkException is logged and rethrown
            // wrapped in DaoException.
            resultMap = this.getDataLayer().retrieveData(false);
        } catch (SdkException e) {
            Logger.w("DetailDataLayer", "get:" + e.getMessage());
            throw new DaoException(e);
        }
        // Reads the result stored under "base" and converts it to entityClass.
        return resultMap.get(DATASOURCE_NAME).getPojo(entityClass);
    }

    /**
     * 取数据
     * @param forceRefresh 强制刷新
     * @return T
     * @throws DaoException 异常
     */
    public T get(boolean forceRefresh) throws DaoException {
        Map<String, IDataResult> resultMap = null;
        try {
            // Same flow as get() with the refresh flag passed straight to the data layer.
            resultMap = this.getDataLayer().retrieveData(forceRefresh);
        } catch (SdkException e) {
            Logger.w("DetailDataLayer", "get:" + e.getMessage());
            throw new DaoException(e);
        }
        return resultMap.get(DATASOURCE_NAME).getPojo(entityClass);
    }

    /**
     * 获取DataLayer实例
     * @return IDataLayer
     */
    public IDataLayer getDataLayer() {
        Logger.d("DetailDataLayer", "getDetailDataLayer start");
        // The layer and its single "base" source are created on the first call only and cached for
        // every later call.
        if (this.dataLayer == null) {
            Logger.d("DetailDataLayer", "new DataLayerBase");
            dataLayer = new DataLayerBase();
            dataLayer.addDataSource(DATASOURCE_NAME, toMap(dataSourceDefine));
        }
        Logger.d("DetailDataLayer", "getDetailDataLayer end");
        return dataLayer;
    }

    /**
     * 获取dataSourceDefine
     * @return DataSourceDefine
     */
    public DataSourceDefine getDataSourceDefine() {
        return dataSourceDefine;
    }

    protected IDataLayer.IDataLayerRetrieveListener getDetailListener(IDataRetrieveListener<T> listener){
        if(detailListener==null){
            // Built with the first listener and entityClass, which stays fixed from then on.
            detailListener = new InnerDetailListener<T>(listener,entityClass);
        }
        // Runs on every call, so the most recent listener replaces the previous one and receives
        // all later events, including those of an earlier request still running.
        detailListener.setCallBackListener(listener);
        return detailListener;
    }
    
    /**
     * 重置
     */
    public void reset() {
        this.getDataLayer().reset();
    }

    /**
     * 异步retrieveData
     * @param listener 监听器
     * @param forceRefresh 是否强制刷新
     */
    @SuppressWarnings("unchecked")
    public void retrieveDataAsync(IDataRetrieveListener listener, boolean forceRefresh) {
        // The raw IDataRetrieveListener is unchecked-cast to the entity type. Results arrive
        // through the listener callbacks, not as a return value.
        this.getDataLayer().retrieveDataAsync(this.getDetailListener(listener), forceRefresh);
    }
    
    /**
     * Bridges data-layer callbacks to an IDataRetrieveListener. Each event is converted to the
     * entity and delivered on the callback's Handler if it returns one; otherwise it is delivered
     * directly on the thread that raised the event.
     */
    public static class InnerDetailListener<T> implements IDataLayer.IDataLayerRetrieveListener{
        private  IDataRetrieveListener<T>  callBackListener;
        private Class<T> entityClass;

        public InnerDetailListener(IDataRetrieveListener<T> callBackListener, Class<T> entityClass) {
            this.callBackListener = callBackListener;
            this.entityClass = entityClass;
        }

        /**
         * Takes the source's full result and calls next() once before reading, so the entity is
         * built from the first record. The result dictionary is logged when present.
         */
        private T makeDetailData(IDataSource dataSource){
            Logger.d("DetailDataLayer", "makeDetailDataSet start");

            IDataResult result = dataSource.allResult();
            result.next();
            if (result.resultDictionary() != null) {
                Logger.i("DetailDataLayer", result.resultDictionary().toString());
            }

            T detailData = result.getPojo(entityClass);
            Logger.d("DetailDataLayer", "makeDetailDataSet end");
            return detailData;
        }

        final void notifyDone(){
            Logger.d("DetailDataLayer", "Done start");
            callBackListener.done();
            Logger.d("DetailDataLayer", "Done end");
        }
        private void notifyException(Exception e){
            Logger.d("DetailDataLayer", "onException start");
            callBackListener.onException(e);
            Logger.d("DetailDataLayer", "onException end");
        }
        private void  notifyServerData(final T data){
            Logger.d("DetailDataLayer", "onServerDataRetrieve start");
            callBackListener.onServerDataRetrieve(data);
            Logger.d("DetailDataLayer", "onServerDataRetrieve end");
        }
        final void notifyCacheData(final T data, final boolean fromCache) {
            Logger.d("DetailDataLayer", "onCacheDataRetrieve start");
            callBackListener.onCacheDataRetrieve(data, fromCache);
            Logger.d("DetailDataLayer", "onCacheDataRetrieve end");
        }
        @Override
        public void allDone() {
            //不做任何处理
        }

        @Override
        public void done(IDataSource source) {
            // Fired when a source finishes. It only notifies the callback and passes no data.
            Handler handler = callBackListener.getCallBackLooperHandler();
            if(handler!=null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDone();
                    }
                });
            } else{
                notifyDone();
            }
        }

        @Override
        public void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, final boolean fromCache, SdkException e) {
            // The entity is built on the calling thread before posting, so the posted task only
            // carries the converted object. The result and exception arguments are not used.
            final T detailData = makeDetailData(dataSource);
            Handler handler = callBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCacheData(detailData, fromCache);
                    }
                });
            } else{
                notifyCacheData(detailData, fromCache);
            }
        }

        @Override
        public void onServerDataRetrieve(IDataSource dataSource, IDataResult result, final SdkException e) {
            Handler handler = callBackListener.getCallBackLooperHandler();
            // Only a SERVER_ERROR code is reported, as a DaoException, and it stops processing.
            // Any other exception is ignored and data is still built from the source.
            if(e!=null&&e.getCode()==SdkException.SERVER_ERROR){
                if(handler!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyException(new DaoException(e));
                        }
                    });
                }else{
                    notifyException(new DaoException(e));
                }
                return;
            }
            // Switches to the refresh result when one exists, so makeDetailData reads it instead
            // of the current result.
            if(dataSource.hasRefreshResult()){
                dataSource.useRefreshResult();
            }
            final T detailData = makeDetailData(dataSource);

            if(handler!=null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyServerData(detailData);
                    }
                });
            }else{
                notifyServerData(detailData);
            }
        }

        /**
         * Called by getDetailListener before each async retrieval.
         */
        public void setCallBackListener(IDataRetrieveListener<T> callBackListener) {
            this.callBackListener = callBackListener;
        }
    }
}
