/*
 * One method per HTTP verb, each taking an api name and string arguments and returning the
 * response as a string, or throwing DaoException.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

/**
 * 页面JS端使用的REST请求DAO，参数与结果均为JSON字符串
 */
public interface IJSHttpBaseDao {

    String get(String api, String id, String params) throws DaoException;

    String post(String api, String params, String entityJson) throws DaoException;

    String put(String api, String id, String params, String entityJson) throws DaoException;

    /**
     * patch takes entityJson before params, the reverse of put.
     */
    String patch(String api, String id, String entityJson, String params) throws DaoException;

    String delete(String api, String id, String params) throws DaoException;
}
