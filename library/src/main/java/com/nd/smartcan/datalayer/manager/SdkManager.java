/*
 * Process-wide singleton registry holding the application, a config reader, named Sdk instances
 * and a data source factory. The first sharedManager call creates the instance under a class lock,
 * and later calls return the same one. setApp stores the application and starts a background
 * thread that deletes expired temporary cache, so each call launches another cleanup run. A
 * default DataSourceFactory is built on first request unless one was set before.
 */
package com.nd.smartcan.datalayer.manager;

import android.app.Application;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceFactory;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.interfaces.IConfigReader;
import com.nd.smartcan.datalayer.interfaces.IDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk管理类
 */
public class SdkManager {

    private static SdkManager instance;
    private IConfigReader configReader;
    private Application app;
    private Map<String, Sdk> sdks = new HashMap<String, Sdk>();
    private IDataSourceFactory dataSourceFactory;

    private SdkManager() {

    }

    public static SdkManager sharedManager() {

        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces any Sdk already registered under the same name.
     */
    public synchronized void addSdk(String name, Sdk sdk) {

        sdks.put(name, sdk);
    }

    public Application getApp() {

        return app;
    }

    public IConfigReader getConfigReader() {
        return configReader;
    }

    /**
     * Returns null when no Sdk was registered under this name.
     */
    public Sdk getSdk(String name) {

        return sdks.get(name);
    }

    public IDataSourceFactory DataSourceFactory() {
        // Builds the default factory only when none was set; setDataSourceFactory can still
        // replace it afterwards.
        if (dataSourceFactory == null) {
            synchronized (SdkManager.class) {
                if (dataSourceFactory == null) {
                    dataSourceFactory = new DataSourceFactory();
                }
            }
        }
        return dataSourceFactory;
    }

    public void setApp(Application app) {

        this.app = app;
        startCacheCleanup();
    }

    public void setConfigReader(IConfigReader configReader) {

        this.configReader = configReader;
    }

    public void setDataSourceFactory(IDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    // 后台线程中删除过期的临时缓存
    private void startCacheCleanup() {

        // setApp returns without waiting; the thread logs, deletes expired entries once and ends.
        Thread thread = new Thread() {
            @Override
            public void run()
            {
                Logger.i(getClass(), "start to delete expire cache");
                CacheProxyDb.instance().deleteExpiredTempCache();
                Logger.i(getClass(), "delete expire cache end");
            }
        };

        thread.start();
    }
}
