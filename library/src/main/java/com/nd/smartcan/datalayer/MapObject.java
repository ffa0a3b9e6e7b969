/*
 * Wraps a String-keyed map as an IDataObject. get and put act directly on that map, and resultMap
 * returns the same map, so changes made through either side are visible to both.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataObject;

import java.util.HashMap;
import java.util.Map;

public class MapObject implements IDataObject {

    private Map<String,Object> dataMap;

    public MapObject() {
        this.dataMap = new HashMap<String, Object>();
    }

    public MapObject(Map<String,Object> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public Object get(String filed) {
        return dataMap.get(filed);
    }

    @Override
    public void put(String key, Object value) {
        dataMap.put(key, value);
    }

    @Override
    public Map<String, Object> resultMap() {
        return dataMap;
    }
}
