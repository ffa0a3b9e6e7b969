package com.nd.smartcan.datalayer.manager;

import java.util.HashMap;
import java.util.Map;

public class InterfacesManager {
	private static InterfacesManager instance;

	/**
	 * Static, so every instance shares one map; a repeated key replaces the earlier value.
	 */
	public static Map<String, Object> interfaces = new HashMap<String, Object>();
	
	/**
	 * 单例模式，获取InterfacesManager实例
	 * @return InterfacesManager实例
	 */
	public static InterfacesManager getInstance() {
		// Unsynchronized lazy init: concurrent first calls may create separate instances, though
		// they share the static map.
		if (instance == null) {			
			instance = new InterfacesManager();
		}
		return instance;
	}
	/**
	 * 添加UCI接口
	 * @param key UCI接口名
	 * @param value UCI接口实例
	 */
	public void putInterface(String key, Object value) {		
    	interfaces.put(key, value);
    }
	/**
	 * 根据UCI接口名, 获取UCI接口实例
	 * @param key UCI接口名
	 * @return UCI接口实例
	 */
    public static Object getInterface(String key) {
    	return interfaces.get(key);
    }

    /**
     * Same lookup as getInterface; returns null when the key is absent.
     */
    public static Object getSdk(String key) {
    	return interfaces.get(key);
    }
}
