/*
 * Keeps at most one OrmDatabaseHelper for the default database and one per custom path string, all
 * guarded by the OrmHandler class lock. Callers must call initialize, with or without a path,
 * before calling registerOrmClass for that database. registerOrmClass then delegates to the
 * matching helper to create or migrate the table. releaseResource drops a single helper and
 * releaseResourceAll drops every custom-path helper; after either, initialize must be called again
 * for the released databases.
 */
package com.nd.smartcan.frame.orm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * OrmClass代理注册类,提供ORMDatabasehelper实例的初始化和释放资源管理
 */
public final class OrmHandler {
    /**
     * 防止类被外部实例化
     */
    private OrmHandler() {
    }

    /**
     * 默认数据库helper
     */
    private static volatile OrmDatabaseHelper defaultHelper = null;
    /**
     * 已经启用的数据库helper列表，通过路径访问
     */
    private static Map<String, OrmDatabaseHelper> helpersByPath = new HashMap<String, OrmDatabaseHelper>();

    /**
     * 外部调用OrmHandler数据库操作,注册进入管理的类对象
     *
     * @param clazz 外部传入，需要注册进行数据库创建的对象
     */
    public static void registerOrmClass(Class<?> clazz) {
        synchronized (OrmHandler.class) {
            if (defaultHelper == null) {
                // Registering before initialize, or after releaseResource, fails at once instead
                // of creating the default database on demand.
                throw new IllegalArgumentException("框架初始化OrmHandler还没有完成");
            }
            // The DAO returned by the helper is discarded here; only the table creation or upgrade
            // matters.
            defaultHelper.registerOrmClass(clazz);
        }
    }

    /**
     * 外部调用OrmHandler数据库操作,注册进入管理的类对象
     *
     * @param clazz 外部传入，需要注册进行数据库创建的对象
     * @param path  自定义数据库，数据库必须以.db结尾
     */
    public static void registerOrmClass(Class<?> clazz, String path) {
        synchronized (OrmHandler.class) {
            // The path must equal the string given to initialize; the lookup does no trimming or
            // normalising, so "a.db" and " a.db" are separate entries.
            OrmDatabaseHelper helper = getOrmDatabaseHelper(path);
            if (helper == null) {
                throw new IllegalArgumentException("没有找到数据库路径是" + path + " 请确认依据成功初始化");
            }
            helper.registerOrmClass(clazz);
        }
    }

    /**
     * 得到默认数据库路径的数据实例
     *
     * @return 返回默认的Helper数据库对象实例，未初始化时为null
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper() {
        synchronized (OrmHandler.class) {
            return defaultHelper;
        }
    }

    /**
     * 供第三方lib使用,通过自定义数据库路径得到数据实例
     *
     * @param path 自定义数据库路径
     * @return 返回Helper数据库对象实例
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper(String path) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper ormDatabaseHelper = null;
            if (helpersByPath != null) {
                ormDatabaseHelper = helpersByPath.get(path);
            }
            return ormDatabaseHelper;
        }
    }

    /**
     * 供第三方lib使用,初始化数据库资源,默认数据库路径
     *
     * @param context Application Context环境
     */
    public static void initialize(Context context) {
        initialize(context, null);
    }

    /**
     * 供第三方lib使用,初始化数据库资源,自定义数据库路径
     *
     * @param context Application Context环境
     * @param path    自定义数据库路径，为null或者空串时使用默认数据库；否则必须以.db结尾，且它的父文件夹必须存在
     */
    public static void initialize(Context context, String path) {
        // Lock-free fast path for the default database: defaultHelper is volatile, so a value set
        // by another thread is seen here, and the check is repeated under the lock below.
        if (path == null || path.trim().length() == 0) {
            if (defaultHelper != null) {
                return;
            }
        }
        synchronized (OrmHandler.class) {
            if (context == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler发现参数context是null");
            }
            final Context appContext = context.getApplicationContext();
            if (path != null && path.trim().length() != 0) {
                // A path already in the map reuses its helper; otherwise
                // OrmDatabaseHelper.getHelper validates the path and may throw, in which case
                // nothing is stored.
                OrmDatabaseHelper tempHelper = helpersByPath.get(path);
                if (tempHelper == null) {
                    tempHelper = OrmDatabaseHelper.getHelper(appContext, path);
                    helpersByPath.put(path, tempHelper);
                }
            } else {
                if (defaultHelper == null) {
                    defaultHelper = OrmDatabaseHelper.getHelper(appContext, null);
                }
            }
        }
    }

    /**
     * 提供外部释放ormlite资源使用,释放默认数据库路径资源
     */
    public static void releaseResource() {
        synchronized (OrmHandler.class) {
            if (defaultHelper != null) {
                defaultHelper.releaseHelper();
            }
            // Cleared even when it was already null, so the next initialize builds a fresh default
            // helper.
            defaultHelper = null;
        }
    }

    /**
     * 提供外部释放ormlite资源使用,释放自定义数据库路径资源
     */
    public static void releaseResource(String path) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper tempHelper = getOrmDatabaseHelper(path);
            if (tempHelper != null) {
                tempHelper.releaseHelper();
                // Removing the entry after release lets the same path be initialized again with a
                // new helper.
                helpersByPath.remove(path);
            }
        }
    }

    /**
     * 外部调用,释放所有已经启用的数据库资源
     */
    public static void releaseResourceAll() {
        // Only custom-path helpers are released here; the default helper stays until
        // releaseResource() is called.
        synchronized (OrmHandler.class) {
            if (helpersByPath != null) {
                Set<String> keySets = helpersByPath.keySet();
                if (keySets != null && helpersByPath.size() > 0) {
                    // 遍历副本，避免边遍历边删除
                    for (String key : new ArrayList<String>(keySets)) {
                        OrmDatabaseHelper tempHelper = helpersByPath.remove(key);
                        if (tempHelper != null) {
                            tempHelper.releaseHelper();
                        }
                    }
                }
            }
        }
    }

}
