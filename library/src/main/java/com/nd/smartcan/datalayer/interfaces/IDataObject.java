/*
 * One record, exposed as single-field reads and writes and as its whole backing map.
 */
package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

/**
 * 一条数据记录
 */
public interface IDataObject {
    Object get(String field);

    void put(String key, Object value);

    Map<String, Object> resultMap();
}
