/*
 * Contract for a container of named data sources. Sources are added from a JSON string, a stream
 * or maps, or as ready objects, and are then fetched synchronously or asynchronously. Records are
 * read through a per-source cursor that reset, next and moveToPosition move. Field accessors take
 * a field name and a data source name and return a string, int, view or action; some overloads
 * take a default value to return instead.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.view.View;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * DataLayer：一组命名的数据源，及按字段取值、遍历与取数据的接口
 */
public interface IDataLayer {

    /**
     * 无参数回调块
     */
    interface VoidBlock {
        void triggerBlock();
    }

    /**
     * DataLayer取数据监听器：在数据源监听器之外，全部数据源完成时调用allDone
     */
    interface IDataLayerRetrieveListener extends IDataSource.IDataSourceRetrieveListener {
        /**
         * allDone reports the end of the whole layer, while the inherited done(IDataSource)
         * reports each source separately.
         */
        void allDone();
    }

    IActionInterface actionForField(String fieldName, String dsName, Object arg);

    void addDataSource(Map<String, Map<String, Object>> define);

    void addDataSource(String dsName, IDataSource dataSource);

    void addDataSource(String dsName, Map<String, Object> param);

    void applyParam(Map<String, Object> param);

    void bindData(String variableName, Map<String, String> kvListMap, String... variableNameList);

    void bindParam(String variableName, Object value);

    IDataSource dataSourceForName(String dataSourceName);

    boolean isReady();

    /**
     * Both forms report success as a boolean rather than by throwing.
     */
    boolean makeDataLayer(InputStream inputStream);

    boolean makeDataLayer(String jsonString);

    boolean moveToPosition(int index);

    boolean moveToPosition(String dsName, int index);

    String nameForField(String fieldName, String dsName);

    boolean next();

    boolean next(String dsName);

    List<String> pathForField(String fieldName, String dsName);

    boolean reset();

    boolean reset(String dsName);

    void retrieveData();

    /**
     * The synchronous forms return results directly and throw SdkException on failure, unlike the
     * async forms, which hand results to a listener.
     */
    Map<String, IDataResult> retrieveData(boolean isForceRefetch) throws SdkException;

    IDataResult retrieveData(String dsName, boolean isForceRefetch) throws SdkException;

    void retrieveDataAsync(IDataLayerRetrieveListener retrieveListener, boolean isForceRefetch);

    void retrieveDataAsync(IDataSource ds, IDataLayerRetrieveListener retrieveListener, boolean isForceRefetch);

    /**
     * These overloads take a VoidBlock instead of a listener, so the caller learns only that the
     * fetch has finished and gets no per-source data.
     */
    void retrieveDataAsync(List<IDataSource> dataSourceList, VoidBlock toTrigger);

    void retrieveDataAsync(VoidBlock toTrigger);

    void retrieveDataAsyncByDsName(String dsName, IDataLayerRetrieveListener retrieveListener, boolean isForceRefetch);

    String valueForField(String fieldName, String dsName);

    String valueForField(String fieldName, String dsName, String defaultValue);

    int valueForFieldForInt(String fieldName, String dsName);

    int valueForFieldForInt(String fieldName, String dsName, int defaultValue);

    View viewForField(String fieldName, String dsName);
}
