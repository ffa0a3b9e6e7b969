/*
 * Holds one process-wide set of OkHttp-backed clients. A client is reused for every request whose
 * HttpExtendInfo compares equal, and a shared default client serves requests that give none.
 */
package com.nd.android.smartcan.network;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;

/**
 * 网络客户端管理者
 *
 */
public final class NetworkClientManager {

    private static volatile NetworkClientManager instance = null;

    /**
     * Entries are never removed, so each distinct configuration keeps its client for the life of
     * the manager.
     */
    private HashMap<HttpExtendInfo, NetworkClientOkImpl> clientsByInfo = new HashMap<HttpExtendInfo, NetworkClientOkImpl>();
    private NetworkClientOkImpl defaultClient = new NetworkClientOkImpl();


    private NetworkClientManager() {

    }

    /**
     * 获取NetworkClientManager实例(单例模式)
     *
     * @return NetworkClientManager实例
     */
    public static NetworkClientManager instance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (null == instance) {
            synchronized (NetworkClientManager.class) {
                if (null == instance) {
                    instance = new NetworkClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据原来的extendInfo创建一个复用的网络连接对象，避免重复创建消耗的系统资源。 <br>
     * 一路请求的连接信息一致（例如，jks、sslVersion） ，则可使用缓存的网络连接
     *
     * @param extendInfo 连接信息
     * @return 返回网络连接
     */
    public NetworkClientOkImpl getNetworkClient(HttpExtendInfo extendInfo) {
        NetworkClientOkImpl newClient;
        if (extendInfo == null) {
            newClient = this.defaultClient;
        } else {
            // Lookup uses HttpExtendInfo.equals and hashCode, so two infos built from the same
            // keystore path and SSL version map to one client even though they are separate
            // objects.
            newClient = this.clientsByInfo.get(extendInfo);
            if (newClient == null) {
                // 如果没找到可用连接对象，创建一个新的
                newClient = new NetworkClientOkImpl(
                    extendInfo.getSslSocketFactory(),
                    extendInfo.getHostnameVerifier());
                this.clientsByInfo.put(extendInfo, newClient);
                Logger.i( "NetworkClientManager", "创建了一个新的NetworkClientOkImpl--------------------");
            }

        }
        return newClient;
    }

}
