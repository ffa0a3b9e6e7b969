/*
 * Abstract HTTP DAO contract. Subclasses implement get, delete, post, patch and put, and each call
 * either converts the response to a caller-given model type or returns a String. The base class
 * keeps the objId, which CacheDao uses in list-cache lookups and detail URIs, and resolves the
 * entity class from generics.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class HttpBaseDao <T>{
   protected abstract <R> R  get( String url , Map<String, Object> param,Class<R>  modelType ) throws DaoException;;
    
	public abstract <R> R  delete( Map<String, Object> param ,Class<R>  modelType) throws DaoException;;
    
    public abstract String delete(Map<String , Object > param) throws DaoException;;
    
    public abstract  T get( Map<String, Object> param ) throws DaoException;;
    
    public abstract <R> R post(T entity ,Map<String, Object> param ,Class<R>  modelType)  throws DaoException;;
   
    public abstract String post( T entity, Map<String, Object> param ) throws DaoException;;
    
    public abstract  <R> R patch(Map<String, Object> param ,Map<String, Object> body,Class<R>  modelType ) throws DaoException;;
    
    public abstract String patch( Map<String, Object> param, Map<String, Object> body ) throws DaoException;;
    
    public abstract  <R> R put(T independent,Map<String, Object> param,Class<R>  modelType) throws DaoException;;
    
    public abstract String put( T independent, Map<String, Object> param ) throws DaoException;;
    
    /**
     * Stays null after the no-argument constructor until setObjId is called.
     */
    private String objId;


    public HttpBaseDao()
    {

    }

    public HttpBaseDao( String objId )
    {
        this.objId = objId;
    }

    public Class<T> getEntityClass() {
    	// Reads the first type argument of the direct superclass; for example, UserDao extends
    	// CacheDao<User> gives User.class. If the direct superclass is not parameterized, the cast
    	// throws ClassCastException.
    	return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] ;
    }
    
    /**
     * @return objId 本地缓存使用的变量
     */
    public String getObjId()
    {
        return objId;
    }



    /**
     * 设置ID
     * 
     * @param objId
     */
    public void setObjId(String objId) {
        this.objId = objId;
    }
}
