/*
 * Contract for a result set that combines a list of records with a movable pointer (next, moveTo,
 * fixPointer), paging counters, field aliases and action fields. Typed field readers fall back to
 * a supplied default. Load-more state is kept per source and across sources.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.DataLayerBase;

import java.util.List;
import java.util.Map;

/**
 * 数据源的结果集：记录列表、当前指针、分页信息与字段别名
 */
public interface IDataResult {
    Map<String, String> actionField();

    IActionInterface actionForField(String fieldName, Object value);

    void addItem(IDataObject item);

    void addResult(List<IDataObject> result);

    Map<String, String> alias();

    List<IDataObject> allItems();

    boolean canLoadMore();

    boolean canLoadMoreInCurrentDs();

    int count();

    void fixPointer();

    Map<String, Object> getGlobal();

    int getPage();

    <T> T getPojo(Class<T> cls);

    boolean hasNextSource();

    String i18nStringForField(String fieldName, String defaultValue);

    int intForField(String fieldName, int defaultValue);

    boolean isPointerAtBegin();

    IDataObject itemAtIndex(int n);

    long longForField(String fieldName, long defaultValue);

    /**
     * Both methods take an identifier and build a DataLayerBase from one record: the current one,
     * or the one at idx.
     */
    DataLayerBase makeDataLayerWithCurrentRecord(String identifier);

    DataLayerBase makeDataLayerWithIndex(String identifier, int idx);

    void moveTo(int idx);

    String nameForField(String field);

    boolean next();

    Object objectForField(String fieldName);

    String rawData();

    Map<String, Object> resultDictionary();

    void setActionField(Map<String, String> field);

    void setAlias(Map<String, String> alias);

    void setCanLoadMoreInCurrentDs(boolean yes);

    void setGlobal(Map<String, Object> global);

    void setHasNextSource(boolean yes);

    void setJsContext(Object jsContext);

    void setJsConvertFile(String jsConvertFile);

    void setPage(int page);

    void setPageSize(int pageSize);

    void setTotal(int total);

    String stringForField(String fieldName, String defaultValue);

    int total();
}
