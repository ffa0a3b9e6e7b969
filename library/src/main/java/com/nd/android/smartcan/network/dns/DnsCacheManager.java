/*
 * Holds one process-wide cache from host name to resolved addresses and their absolute expiry
 * time, kept in a least-recently-used map. Entries are written after a successful lookup and
 * dropped lazily when a read finds them expired.
 */
package com.nd.android.smartcan.network.dns;

import java.net.InetAddress;

/**
 * dns缓存管理类<br>
 * 缓存域名-> ip地址 的解析结果
 */
public final class DnsCacheManager {

    private final int initialCapacity = 8;
    private final int maxSize = 32;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private volatile static DnsCacheManager instance;

    private MemoryCache<String, HostEntity> cache;
    private DnsCacheManager() {
        // With these values the map keeps at most 32 hosts.
        cache = new MemoryCache<String, HostEntity>(initialCapacity, maxSize);
    }
    public static DnsCacheManager getInstance() {
        if (instance == null) {
            synchronized (DnsCacheManager.class) {
                if (instance == null) {
                    instance = new DnsCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据域名 缓存DNS地址
     *
     * @param host       域名 不包含协议部分
     * @param address    DNS_A域名解析结果 ip 数组
     * @param expireTime 过期时刻 毫秒时间戳
     */
    public void addCache(String host, InetAddress[] address, long expireTime) {

        HostEntity entity = new HostEntity();
        entity.expireTime = expireTime;
        entity.address = address;

        // The old entry is removed first so the new one goes in as the most recent.
        if (cache.containsKey(host))
            cache.remove(host);
        cache.put(host, entity);
    }

    /**
     * 获取已缓存的 DNS主机解析结果
     *
     * @param host 主机 域名 不包含 协议部分
     * @return 缓存的DNS地址 ip 数组, 无效或不存在 返回 null
     */
    public InetAddress[] getCacheItemByHost(String host) {
    	HostEntity entity = cache.get(host);
        if (entity != null) {
            // An expired entry is removed here, so later reads for this host miss the cache.
            if (entity.isValid()) {
                return entity.address;
            } else
                cache.remove(host);
        }
        return null;
    }


    /**
     * dns解析后缓存的 实体类
     */
    public class HostEntity {
        public long expireTime = 0L;
        public InetAddress[] address = null;
        public String networkFlag = "";

        public boolean isValid() {
            // expireTime is an absolute millisecond timestamp, so the default 0 is never valid.
            return System.currentTimeMillis() < this.expireTime;
        }

    }
    
    
    public interface readCache{
    	public MemoryCache<String, HostEntity> read();
    }
}
