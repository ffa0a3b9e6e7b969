/*
 * Exposes REST calls to JS using plain strings. Each method builds a URI from api and an optional
 * id, converts the JSON params string into a query map, and delegates to a RestDaoByUri that
 * returns the response body as a String.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 基本RestDao(作用于html5环境的Dao，面向Js的DAO)
 */
public class JSRestDao implements IJSHttpBaseDao {
	
	/**
	 * 内部restdao
	 */
	private RestDaoByUri<String> restDao = null ;
	
	/**
	 * 默认构造函数
	 */
	public JSRestDao() {
		// The resource URI is empty because every method passes the full address itself.
		this.restDao = new RestDaoByUri<String> () {
			@Override
			protected String getResourceUri() {
				return "";
			}};
	}
	
	@Override
	public String delete(String api, String id, String params)
			throws DaoException {
		// api users with id 7 gives users/7. delete, patch and put always append the id, unlike
		// get.
		String uri = api + "/" + id ;
		Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
		return this.restDao.deleteByUri(uri, mapParams, String.class);
	}

	@Override
	public String get(String api, String id, String params) throws DaoException {
		String uri = "" ;
		// An empty id reads the resource at api itself, with no trailing slash.
		if (TextUtils.isEmpty(id)) {
			uri = api ;
		} else {
			uri = api + "/" + id ;
		}
		Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
		return this.restDao.getByUri(uri, mapParams, String.class);
	}

	@Override
	public String patch(String api, String id, String entityJson, String params)
			throws DaoException {
		String uri = api + "/" + id ;
		Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
		// patch sends its body as a map, while put and post pass entityJson as the raw string.
		Map<String, Object> mapBody = ClientResourceUtils.turnJsonStringToMap(entityJson) ;
		return this.restDao.patchByUri(uri, mapParams, mapBody, String.class);
	}

	@Override
	public String post(String api, String params, String entityJson)
			throws DaoException {
		Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
		return this.restDao.postByUri(api, entityJson, mapParams, String.class);
	}

	@Override
	public String put(String api, String id, String params, String entityJson)
			throws DaoException {
		String uri = api + "/" + id ;
		Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
		return this.restDao.putByUri(uri, entityJson, mapParams, String.class);
	}

}
