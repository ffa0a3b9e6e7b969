/*
 * Four overloads build a ListMapResult: an empty one, or one from a database Cursor, a list of
 * records, or a list of raw maps.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.database.Cursor;

import com.nd.smartcan.datalayer.ListMapResult;

import java.util.List;
import java.util.Map;

/**
 * 数据结果的工厂
 */
public interface IDataSourceFactory {
    ListMapResult makeListResult();

    ListMapResult makeListResult(Cursor cursor);

    ListMapResult makeListResult(List<IDataObject> array);

    ListMapResult makeListResult(List<Map<String, Object>> array, boolean ignoreArray);
}
