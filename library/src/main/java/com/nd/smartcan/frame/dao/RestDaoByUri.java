/*
 * Makes RestDao's protected explicit-URI variants public, so callers pass a full resource URI
 * instead of relying on getResourceUri and the object id. Each method forwards its arguments
 * unchanged and converts the response to the given Class.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 实现对Restful接口的curd操作
 */
public abstract class RestDaoByUri<T> extends RestDao<T> {
    protected RestDaoByUri() {
        super();
    }

    public RestDaoByUri(String objId) {
        super(objId);
    }
	
    public <R> R deleteByUri(String resUri, Map<String, Object> params, Class<R> resultType) throws DaoException {
        return this.delete(resUri, params, resultType);
    }

    /**
     * Resolves to the protected Class-based get, so ClientResource converts the body directly.
     */
    public <R> R getByUri(String resUri, Map<String, Object> params, Class<R> resultType) throws DaoException {
        return this.get(resUri,params,resultType);
    }

    public <R> R patchByUri(String resUri, Map<String, Object> fields, Map<String, Object> params, Class<R> resultType) throws DaoException {
        return this.patch(resUri, fields, params, resultType);
    }

    public <R> R postByUri(String resUri, T item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        return this.post(resUri, item, params, resultType);
    }

    public <R> R putByUri(String resUri, T item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        return this.put(resUri, item, params, resultType);
    }

}
