/*
 * Connects JS callers to a local cache. String inputs (JSON query params, cache settings and a
 * guid) configure a list or detail cache layer built from a shared CacheDaoByUri. Results come
 * back as JSON strings, either returned directly or pushed through a wrapped
 * IJSDataRetrieveListener. The two layers are created on first use and then kept, so the first
 * call's api and paging settings stay in force until recycle drops them. Each call derives an Api
 * id from the guid and sets it on both the layer and cacheDao, so cacheDao holds the id of the
 * most recent call.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存结合的DAO(实现和{@link com.nd.smartcan.frame.dao.IJSHttpCacheBaseDao}接口的DAO)
 */
public class JSCacheDao implements IJSHttpCacheBaseDao { 
    /**
     * 基本缓存DAO
     */
    private CacheDaoByUri<String> cacheDao = null;
    
    /**
     * 列表缓存层对象
     */
    private ListDataLayer listLayer = null;
    
    /**
     * 详情缓存层对象
     */
    private DetailDataLayer detailLayer = null;
    
    /**
     * 根据默认实体创建缓存DAO
     */
    public JSCacheDao() {
    	// The resource URI is left empty; the actual address reaches each layer through withApi in
    	// ensureListLayer and ensureDetailLayer.
    	this.cacheDao = new CacheDaoByUri<String> () {
    		@Override
        	protected String getResourceUri() {
        		return "";
        	}
    	} ;
    }
    
    /**
     * 根据默认实体创建缓存DAO
     * @param nullValue 传给{@link CacheDaoByUri}构造函数的参数
     */
    public JSCacheDao(String nullValue) {
    	// Behaves like the default constructor, except that nullValue is forwarded to the
    	// CacheDaoByUri constructor.
    	this.cacheDao = new CacheDaoByUri<String> (nullValue) {
    		@Override
        	protected String getResourceUri() {
        		return "";
        	}
    	} ;
    }
    
    /**
     * 获取 或者 创建 列表缓存
     * @param api 资源地址
     * @param jsCacheParams js获取缓存参数
     * @return 列表缓存层对象
     */
    private ListDataLayer ensureListLayer(String api, JSONObject jsCacheParams) {
    	// The layer is built only once. Later calls reuse it, so a new api, page_size, key_field
    	// or sort_field is ignored until recycle sets it back to null.
    	if (null == listLayer) {
			listLayer = cacheDao.newListDataLayer(cacheDao.newListDefine().withApi(api).withPagesize(jsCacheParams.optInt("page_size")).withKeyField(jsCacheParams.optString("key_field"))
        		.withSortField(jsCacheParams.optString("sort_field"))) ;
		}
		
		// Both names are needed to form an Api id. They are applied on every call, so the reused
		// layer and cacheDao follow the latest guid.
		if (jsCacheParams.has("api_package_name") && jsCacheParams.has("api_class_name")) { // 设置缓存信息
			Api apiId = new Api (jsCacheParams.optString("api_package_name"), jsCacheParams.optString("api_class_name")) ;
			listLayer.getDataSourceDefine().withApiId(apiId) ;
			this.cacheDao.setApi(apiId);
		}
		
		return this.listLayer ;
    }
    
    /**
     * 列表<String>转化为json数组为格式的字符串
     * @param list 字符串列表
     * @return json数组格式的字符串，list为null时返回null
     */
    private String listToJsonString(List<String> list) {
    	String result = null;
    	if (null != list) {
			JSONArray jsArr = new JSONArray();
			// Elements are joined without quoting, so each one must already be JSON text: items
			// {"a":1} and {"a":2} give [{"a":1},{"a":2}].
			StringBuilder sb = new StringBuilder ("[") ;
			for (String each : list) {
				sb.append(each).append(",") ;
			}
			// Removes the trailing comma; an empty list skips this step and yields "[]".
			if (!list.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1) ;
			}
			sb.append("]") ;
			result = sb.toString() ;
		}
    	
    	return result ;
    }
    
    /**
     * 将map<String, Object>转化为json字符串
     * @param map 待转化的map
     * @return json字符串
     */
    private String mapToJsonString(Map<String, Object> map) {
    	JSONObject result = new JSONObject () ;
    	
    	// A null map yields "{}".
    	if (null != map) {
			try {
				for (String key : map.keySet()) {
           			 // Non-string values go through objectToString, so nested objects are stored
           			 // as JSON-encoded strings. A put failure ends the loop, and the keys added so
           			 // far are returned.
           			 result.put(key, objectToString(map.get(key))) ;
            	}
			} catch (JSONException e) {
				Logger.w(getClass(), e.getMessage() + "");
			}
		}
    	
    	return result.toString() ;
    }
    
    
    /**
     * 解析缓存参数
     * @param sCacheParams 缓存参数
     * @return 含有page_size、key_field、sort_field的参数对象，否则为null
     */
    private JSONObject parseCacheParams(String sCacheParams) {
    	JSONObject result = null ;
    	
    	if (!TextUtils.isEmpty(sCacheParams)) {
			try {
				JSONObject temp = new JSONObject(sCacheParams) ;
				// All three keys must be present, or null is returned, which both list methods
				// treat as invalid settings. A parse failure is logged and also gives null.
				if (null != temp && temp.has("page_size") && temp.has("key_field") && temp.has("sort_field")) {
					result = temp ;
				}
			} catch (JSONException e) {
				Logger.w("JSCacheDao", e.getMessage());
			}
		}
    	
    	return result ;
    }
    
    /**
     * 填充缓存需要的信息
     * @param guid JS用户对象id
     * @param jsParams 参数
     * @return 填充后的参数
     */
    private JSONObject fillApiNames(String guid, JSONObject jsParams) {
    	if (!TextUtils.isEmpty(guid) && null != jsParams) {
    		// Dashes and dots become underscores, so guid ab-12.c gives pageNameab_12_c. The class
    		// name is fixed, so only the guid separates one cache id from another.
    		String pageName = "pageName" + guid.replace('-', '_').replace('.', '_') ;
       		String className = "className" ;
       		
       		try {
				jsParams.put("api_package_name", pageName) ;
				jsParams.put("api_class_name", className) ;
			} catch (JSONException e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
    	
    	return jsParams ;
    }
    
    /**
     * 获取 或者 创建 详情信息缓存
     * @param api 资源地址
     * @param jsParams js参数，包含缓存信息
     * @return 详情缓存层对象
     */
    private DetailDataLayer ensureDetailLayer(String api, JSONObject jsParams) {
		// Like the list layer, this is created once; a different api has no effect until recycle
		// clears it.
		if (null == this.detailLayer) {
			this.detailLayer = this.cacheDao.newDetailDataLayer(this.cacheDao.newDetailDefine().withApi(api)) ;
		}
		
		if (jsParams.has("api_package_name") && jsParams.has("api_class_name")) { // 设置缓存信息
			Api apiId = new Api (jsParams.optString("api_package_name"), jsParams.optString("api_class_name")) ;
 			this.detailLayer.getDataSourceDefine().withApiId(apiId) ;
			this.cacheDao.setApi(apiId);
		}
		return this.detailLayer ;
	}
    
    /**
     * 数据监听器包装实体
     * @param listener JS端的数据监听器
     * @return 列表数据监听器
     */
    IListDataRetrieveListener<String> wrapListListener(final IJSDataRetrieveListener listener) {
    	// Adapts cache callbacks to the JS listener, turning lists and extra maps into JSON
    	// strings. A null listener makes every callback do nothing.
    	return new IListDataRetrieveListener<String> () {
			@Override
			public Handler getCallBackLooperHandler() {
				return null;
			}

			@Override
			public void onException(Exception e) {
				if (null != listener) {
					listener.onException(e);
				}
			}

			@Override
			public void done() {
				if (null != listener) {
					listener.done();
				}
			}

			@Override
			public void onServerDataRetrieve(List<String> dataList, Map<String, Object> extMap) {
				if (null != listener) {
					listener.onServerDataRetrieve(listToJsonString(dataList), mapToJsonString(extMap));
				}
			}

			@Override
			public void onCacheDataRetrieve(List<String> dataList, Map<String, Object> extMap,
					boolean isLocal) {
				if (null != listener) {
					listener.onCacheDataRetrieve(listToJsonString(dataList), mapToJsonString(extMap), true);
				}
			}
    	};
    }
    
    /**
     * 将Object转化为String
     * @param obj Object
     * @return 字符串，obj为null或序列化失败时为空串
     */
    public String objectToString(Object obj) {
    	String result = "";

	    if (null == obj) {
			result = "" ;
		} else if (obj instanceof String) {
			result = (String) obj ;
		} else {
			 ObjectMapper mapper = new ObjectMapper();
			 try {
				 result = mapper.writeValueAsString(obj) ;
			 } catch (JsonProcessingException e) {
				 
			 }
		}
	    
	    return result ;
    }

    /**
     * 数据监听器包装实体
     * @param listener JS端的数据监听器
     * @return 详情数据监听器
     */
	IDataRetrieveListener wrapDetailListener(final IJSDataRetrieveListener listener) {
		// Adapts detail callbacks for the JS listener; results are passed through objectToString.
		return new IDataRetrieveListener () {

			@Override
			public Handler getCallBackLooperHandler() {
				return null;
			}

			@Override
			public void onException(Exception e) {
				if (null != listener) {
					listener.onException(e);
				}
			}

			@Override
			public void done() {
				if (null != listener) {
					listener.done();
				}
			}

			@Override
			public void onServerDataRetrieve(Object data) {
				if (null != listener) {
					// Detail results carry no extra map, so an empty string is sent in its place.
					listener.onServerDataRetrieve(objectToString(data), "");
				}
			}

			@Override
			public void onCacheDataRetrieve(Object data, boolean isLocal) {
				if (null != listener) {
					listener.onCacheDataRetrieve(objectToString(data), "", isLocal);
				}
			}
		} ;
	}

	@Override
	public void clearDetailCache() {
		// Delegates to cacheDao, which holds the Api id set by the latest get or list.
		this.cacheDao.clearDetailCache();
	}

	@Override
	public void clearListCache() {
		this.cacheDao.clearListCache();
	}

	@Override
	public String get(String api, String params, boolean readCache,
			String jsCacheParams) throws DaoException {
		JSONObject jsParams = new JSONObject () ;
		
		String result = null;
		// Here jsCacheParams is the guid itself, not a JSON settings string. An empty value
		// returns null without touching the layer.
		if (TextUtils.isEmpty(jsCacheParams)) {
			result = null ;
		} else {
			jsParams = fillApiNames(jsCacheParams, jsParams) ;
			
			Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
			DetailDataLayer dataLayer = ensureDetailLayer(api, jsParams) ;
			// This call's params are applied, then the layer is reset before the read. The cast
			// expects the layer to produce a String.
			dataLayer.applyParam(mapParams);
			dataLayer.reset() ;
			result = (String) dataLayer.get(readCache) ;
		}

		return result;
	}

	@Override
	public void get(String api, IJSDataRetrieveListener listener,
			String params, boolean readCache, String jsCacheParams)
			throws DaoException {
		JSONObject jsParams = new JSONObject () ;
		// A missing listener is the only error thrown here; other errors are reported through the
		// listener, such as -2 for an empty guid.
		if (null == listener) {
			throw new DaoException(-1, "no listener") ;
		}
		
		if (TextUtils.isEmpty(jsCacheParams)) {
			listener.onException(new DaoException(-2, "no guid")) ;
		} else {
			jsParams = fillApiNames(jsCacheParams, jsParams) ;
	
			DetailDataLayer dataLayer = ensureDetailLayer(api, jsParams) ;
			Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
			dataLayer.applyParam(mapParams);
			dataLayer.retrieveDataAsync(wrapDetailListener(listener), readCache) ;
		}
	}

	@Override
	public String getFromListCache() {
		return this.cacheDao.getFromListCache();
	}

	@Override
	public String list(String api, String params, String jsCacheParams,
			boolean readCache, String jsGuid) throws DaoException {
		List<String> result = null;
		
		// The result is null, via listToJsonString, when the settings are invalid or jsGuid is
		// empty.
		JSONObject jsParams = parseCacheParams(jsCacheParams) ;
		
		if (null != jsParams && !TextUtils.isEmpty(jsGuid)) {
			jsParams = fillApiNames(jsGuid, jsParams) ;
			Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
			ListDataLayer dataLayer = ensureListLayer(api, jsParams) ;
			
			// When next_page is true, the call continues from the layer's current state without
			// reset and without applying params, so the params of the earlier fresh query still
			// hold. Otherwise the layer is reset and given the new params before fetching.
			if (jsParams.has("next_page") && jsParams.optBoolean("next_page")) {
				result = dataLayer.nextPage(readCache) ;
			} else {
				dataLayer.reset() ;
				dataLayer.applyParam(mapParams);
				result = dataLayer.retrieveData(readCache);
			}
		}

		return listToJsonString(result);
	}

	@Override
	public void list(String api, IJSDataRetrieveListener listener,
			String params, String jsCacheParams, boolean readCache,
			String jsGuid) throws DaoException {
		// Settings are parsed before the listener check, but a null listener still throws -1
		// before any layer work.
		JSONObject jsParams = parseCacheParams(jsCacheParams) ;
		if (null == listener) {
			throw new DaoException(-1, "no listener") ;
		}
		
		if (null != jsParams && !TextUtils.isEmpty(jsGuid)) {
			jsParams = fillApiNames(jsGuid, jsParams) ;
			Map<String, Object> mapParams = ClientResourceUtils.turnJsonStringToMap(params) ;
			ListDataLayer dataLayer = ensureListLayer(api, jsParams) ;
			
			if (jsParams.has("next_page") && jsParams.optBoolean("next_page")) {
				dataLayer.nextPageAsync(wrapListListener(listener)) ;
			} else {
				dataLayer.reset() ;
				dataLayer.applyParam(mapParams);
				dataLayer.retrieveDataAsync(wrapListListener(listener), readCache);
			}
		} else {
			// Invalid cache settings and an empty guid both arrive at the listener as -2.
			listener.onException(new DaoException(-2, "param error")) ;
		}
	}

	@Override
	public void recycle() {
		// Dropping both layers makes the next call rebuild them with its own api and settings.
		// cacheDao and its last Api id are kept.
		this.listLayer = null ;
		this.detailLayer =  null ;
	}

	@Override
	public List<String> searhListCache(String api, int page, int pageSize,
			String condition) {
		// The api argument is not forwarded; the search runs on cacheDao's current state with
		// condition, page and pageSize.
		return this.cacheDao.searhListCache(condition, page, pageSize);
	}
}
