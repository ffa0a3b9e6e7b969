package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 自动包含URL Cache功能的ResourceDao <br>
 * 使用方法： <br>
 * Dao dao = new Dao("objId") ;<br>
 * dao.get(url, params );
 * 
 */
public abstract class CacheDaoByUri<T> extends CacheDao<T> {

    protected CacheDaoByUri() {
    }

    public CacheDaoByUri(String objId) {
        super(objId);
    }

    /**
     * 删除方法
     * 
     * @param uri
     * @param params
     * @param modelType
     * @return
     * @throws DaoException 
     */
    public <R> R deleteByUri(String uri, Map<String, Object> params, Class<R> modelType) throws DaoException {
        // Delegates straight to RestDao; no cache handling happens here.
        return delete(uri, params, modelType);
    }

    /**
     * 根据URI来GET方法。 其返回类型与ResourceDao的放型
     * 
     * @param uri
     * @param params
     * @param modelType
     * @return
     * @throws DaoException 
     */
    public <R> R getByUri(String uri, Map<String, Object> params, Class<R> modelType) throws DaoException {
        return get(uri, params, modelType);
    }

    /**
     * 控制补丁
     * 
     * @param uri
     * @param params
     * @param body
     * @param modelType
     * @return
     * @throws DaoException 
     */
    public <R> R patchByUri(String uri, Map<String, Object> params, Map<String, Object> body, Class<R> modelType) throws DaoException {
        return patch(uri, params, body, modelType);
    }

    /**
     * post方法
     * 
     * @param uri
     * @param entity
     * @param params
     * @param modelType
     * @return
     * @throws DaoException 
     */
    public <R> R postByUri(String uri, T entity, Map<String, Object> params, Class<R> modelType) throws DaoException {
        return post(uri, entity, params, modelType);
    }

    /**
     * put 方法
     * 
     * @param uri
     * @param independent
     * @param params
     * @param modelType
     * @return
     * @throws DaoException 
     */
    public <R> R putByUri(String uri, T independent, Map<String, Object> params, Class<R> modelType) throws DaoException {
        return put(uri, independent, params, modelType);
    }
}
