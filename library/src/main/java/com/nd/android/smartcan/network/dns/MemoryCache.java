/*
 * Least-recently-used map with its own lock. The superclass is built in access order, so each get
 * or put moves an entry to the end, and removeEldestEntry drops the head once size passes
 * capacity. The overridden map operations lock on one private object.
 */
package com.nd.android.smartcan.network.dns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存
 * 继承 LinkedHashMap
 * 实现 最近最少使用缓存算法
 * 最大集合容积可配置
 *
 * */
public class MemoryCache<K, V> extends LinkedHashMap<K, V>  {

	private static int defaultCapacity = 8;
	private int capacity = defaultCapacity;
	private Object lock = new Object();

	public MemoryCache(int dCapacity) {
		// LinkedHashMap 初始化: 初始容积为8, 按访问顺序排序
		super(defaultCapacity, 0.75f, true);

		if (dCapacity > defaultCapacity) {
			capacity = dCapacity;
		}
	}

	/**
	 * capacity becomes dCapacity only when it exceeds iCapacity; e.g. (8, 32) gives 32, while (16,
	 * 10) keeps the default 8.
	 */
	public MemoryCache(int iCapacity, int dCapacity) {
		super(iCapacity, 0.75f, true);

		if (dCapacity > iCapacity) {
			capacity = dCapacity;
		}
	}

	/** 删除所有的缓存键值对 */
	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}

	/** 判断是否是缓存集合的key */
	@Override
	public boolean containsKey(Object key) {
		synchronized (lock) {
			return super.containsKey(key);
		}
	}

	/** 根据缓存的key， 返回相应的value */
	@Override
	public V get(Object key) {
		// Locked like a write, because an access-ordered get reorders the entries.
		synchronized (lock) {
			return super.get(key);
		}
	}

	public int getCapcity() {
		return capacity;
	}

	/** 添加一个缓存数据 */
	@Override
	public V put(K key, V value) {
		synchronized (lock) {
			return super.put(key, value);
		}
	}

	/** 添加一个缓存集合 */
	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		synchronized (lock) {
			super.putAll(map);
		}
	}

	/** 删除缓存数据 */
	@Override
	public V remove(Object key) {
		synchronized (lock) {
			return super.remove(key);
		}
	}

	/**
	 * 缓存删除策略: 超出容量时删除最久未使用的条目
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Called by the superclass after each insert, while put still holds the lock.
		return size() > capacity;
	}

	/** 获取当前缓存的条目数 */
	@Override
	public int size() {
		synchronized (lock) {
			return super.size();
		}
	}

}
