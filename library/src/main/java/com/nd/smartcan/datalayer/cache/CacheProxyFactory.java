/*
 * Builds CacheProxy instances from an implementation name and connects them to an HttpWrapper and
 * Api. The init methods differ only in cache mode (detail, list, or left unset); each resolves the
 * name through getInstance and then calls init. Two pieces of static state steer that resolution:
 * a registry of classes keyed by lowercased name, and one class used for every ".js" script name.
 * Both must be registered before the names that need them are used.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache proxy factory.
 *
 */
@SuppressLint("DefaultLocale")
public class CacheProxyFactory {

	/**
	 * Keys are lowercased on both put and lookup, so "MyProxy" and "myproxy" reach the same entry;
	 * registering the same key again replaces the earlier class.
	 */
	private static Map<String, Object> classRegistry = new HashMap<String, Object>();
	private static Class<?> jsImplementClass;	// js 实现

	public static Class<?> getCacheProxyClass(String classString) {

		Class<?> result = null;

		try {
			// A class that can't be found yields null, and the exception is only logged.
			result = Class.forName(classString);
		} catch (ClassNotFoundException e) {

			Logger.w(CacheProxyFactory.class, "" + e.getMessage());
		}

		return result;
	}

	/**
	 * An empty name gives CacheProxyImpl. A name ending in ".js" gives a jsImplementClass instance
	 * with the script passed as "js_parser". Any other name is looked up in the registry, else
	 * loaded as a class; either way it needs a no-arg constructor. Any failure returns null.
	 */
	protected static CacheProxy getInstance(String cacheProxyImplement) {

		CacheProxy instance  = null;

		if (StringUtils.isEmpty(cacheProxyImplement)) {

			instance = new CacheProxyImpl();
		} else if (cacheProxyImplement.endsWith(".js")) { // js实现

			instance = null;
			try {
				// Each call creates a new instance of the one registered JS class.
				instance = (CacheProxy)jsImplementClass.newInstance();
				// 设置js解析的文件
				instance.setOptionalParam("js_parser", cacheProxyImplement);
			} catch (Exception e) {
				Logger.e(CacheProxyFactory.class, "invalid cacheproxy js implement");
			}
		} else {
			// The registry is checked first, so a registered key wins over a same-named class on
			// the classpath.
			Class<?> classRegistryClass = (Class<?>) classRegistry.get(cacheProxyImplement.toLowerCase());
			if (classRegistryClass == null) {
				classRegistryClass = getCacheProxyClass(cacheProxyImplement);
			}

			try {
				instance = (CacheProxy)classRegistryClass.newInstance();
			} catch (Exception e) {
				Logger.e(CacheProxyFactory.class, "Create CacheProxy instance for type:" + cacheProxyImplement);
				instance = null;
			}
		}

		return instance;
	}

	public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api) {

		// Delegates with no implementation name, leaving the choice to getInstance.
		return initDetailRequestWithHttpWrapper(httpWrapper, api, null);
	}
	
	public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String cacheProxyImplement) {

		CacheProxy instance = getInstance(cacheProxyImplement);
		// The mode is set before init, so init runs with it already in place.
		instance.setCacheMode(CacheMode.detailCache);
		instance.init(httpWrapper, api);

		return instance;
	}

	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api) {
		
		return initListRequestWithHttpWrapper(httpWrapper, api, null);
	}
	
	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String cacheProxyImplement) {

		CacheProxy instance = getInstance(cacheProxyImplement);
		instance.setCacheMode(CacheMode.listCache);
		instance.init(httpWrapper, api);

		return instance;
	}

	public static CacheProxy initWithHttpWrapper(HttpWrapper httpWrapper, Api api) {

		return initWithHttpWrapper(httpWrapper, api, null);
	}
	
	public static CacheProxy initWithHttpWrapper(HttpWrapper httpWrapper, Api api, String cacheProxyClass) {

		// No cache mode is set here; the instance keeps whatever it starts with.
		CacheProxy instance = getInstance(cacheProxyClass);
		instance.init(httpWrapper, api);

		return instance;
	}

	public static void registerCacheProxyClass(String key, Class<?> cacheProxyClass) {

		classRegistry.put(key.toLowerCase(), cacheProxyClass);
	}

	/**
	 * A single class serves every ".js" name, and a later call replaces it.
	 */
	public static void setJsImplement(Class<?> jsImplementClass) {
		
		CacheProxyFactory.jsImplementClass = jsImplementClass;
	}
}
