/*
 * Sets up the framework when the app starts and tears it down on exit. The constructors time a
 * synchronous setup that stores the Application, can load HTTP and global options from
 * configuration, sets the default user agent and prepares the data layer and the ORM. Cache and
 * Log4J setup then run on a separate thread. The static methods pass request interceptor
 * registration on to the SecurityDelegate singleton. release() frees the data layer and the ORM
 * resources.
 */
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.core.security.SendInterceptor;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.log.ConfigureLog4J;
import com.nd.smartcan.frame.log.LoggerStrategyLog4J;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.DataLayerAdapter;
import com.nd.smartcan.frame.util.GlobalOptions;

/**
 * <p>
 * 框架整体初始化类，由各个应用程序APP的 {@link SmartCanApp} 调用，或者，在应用程序启动<code>onCreate()</code>进行初始化
 * </p>
 * <p>当前类可完成 框架的前期初始化、程序过程管理、程序销毁处理</p>
 * <p>
 * 同时提供接口来供开发者自定义框架中的部分默认配置。
 * </p>
 */
public final class AppDelegate {

    /**
     * 全局唯一APP初始化委托类实现构造器，从而根据实际的需求初始化和使用
     *
     * @param application 必须为全局上下文
     */
    public AppDelegate(final Application application){
        this(application, true);
    }
    
    /**
     * 全局唯一APP初始化委托类实现构造器，从而根据实际的需求初始化和使用
     *
     * @param application 必须为全局上下文
     */
    public AppDelegate(final Application application, final boolean userProFile) {
        // The measured time covers only the work done on this thread. The background thread
        // started in initialize is not waited for, so its cache and logging setup are not counted.
        long t = System.currentTimeMillis();
        initialize(application, userProFile);
        AppContextUtils.setMafInitMilTime(System.currentTimeMillis() - t);
    }
    
    /**
     * 初始化全局配置
     *
     * @param application 必须为全局上下文
     */
    private void initialize(final Application application, final boolean userProFile) {
        long t = System.currentTimeMillis();
        Logger.i(getClass(), "初始化AppDelegate ------------------begin-----------------------");

        AppContextUtils.init(application);
        
        // When userProFile is false, no configuration is loaded and the DNS converter switch is
        // left as it is.
        if (userProFile) {
            // 全局配置参数的加载
            GlobalHttpConfig.loadGlobalConfig();   
            // 初始化全局配置
            GlobalOptions.loadGlobalConfig();
           // 是否支持代理
            String strEnableDnsConverter = GlobalOptions.getConfig("enable_dns_converter");
            // Only the text "true", in any letter case, turns on the converter. For example,
            // "TRUE" enables it, while null, a missing key or "yes" leaves it unchanged.
            if (strEnableDnsConverter != null && strEnableDnsConverter.equalsIgnoreCase("true")) {
                ClientResourceOption.enableNetworkConverter(true);
            }
        }
        
        // 初始化ClientResource默认的UserAgent
        ClientResource.setDefaultUserAgent(ClientResourceUtils.getMafUserAgent(application));
        // 初始化框架底层
        DataLayerAdapter.init(application);
        // 初始化ORM部分
        OrmHandler.initialize(application);
        
        // The cache and logging setup run off the caller's thread so the constructor can return
        // without waiting for them. The closing log message below may run before Logger's strategy
        // is swapped, so it can go through the earlier strategy.
        new Thread(new Runnable() {

            @Override
            public void run() {
                
                // 数据缓存层初始化
                CacheProxyDb.instance();
                // 日志初始化
                ConfigureLog4J.getInstance().init(application.getApplicationContext());
                // configure() follows init() on the same instance. The Log4J strategy is installed
                // only after both have run.
                ConfigureLog4J.getInstance().configure();
                Logger.setStrategy(new LoggerStrategyLog4J());
            }
        }).start();
        Logger.i(getClass(), "结束初始化，初始化AppDelegate 用" + "{" + (System.currentTimeMillis() - t) + "}" + "毫秒");
    }

    /**
     * 添加请求拦截器。多个拦截器同时生效
     *
     * @param key 拦截器唯一标识
     * @param sendInterceptor 拦截器
     */
    public static void registerSendInterceptor(final String key, final SendInterceptor sendInterceptor) {
        // Registrations live in the process-wide SecurityDelegate instance. This method is static,
        // so it works without an AppDelegate object.
        SecurityDelegate.getInstance().registerSendInterceptor(key, sendInterceptor);
    }

    /**
     * 设置请求拦截器状态
     *
     * @param key 拦截器唯一标识
     * @param enable true：启用拦截器，fasle：禁用拦截器
     */
    public static void registerSendInterceptorStatus(final String key, final boolean enable) {
        SecurityDelegate.getInstance().registerSendInterceptorStatus(key, enable);
    }

    /**
     * 删除请求拦截器
     *
     * @param key 拦截器唯一标识
     */
    public static void unregisterSendInterceptor(final String key) {
        SecurityDelegate.getInstance().unregisterSendInterceptor(key);
    }

    /**
     * 删除请求拦截器状态
     *
     * @param key 拦截器唯一标识
     */
    public static void unregisterSendInterceptorStatus(final String key) {
        SecurityDelegate.getInstance().unregisterSendInterceptorStatus(key);
    }

    /**
     * 注册ORM实体类
     * @param cls ORM机制映射相关的ORM类
     */
    public void registerOrmClass(Class<?> cls) {
        OrmHandler.registerOrmClass(cls);
    }

    /**
     * 释放、关闭项目
     */
    public void release() {
        // If any step throws an Exception, the steps after it are skipped and the failure is only
        // logged as a warning. Callers therefore never see an Exception from these calls.
        try {
            // 数据交换平台释放资源
            DataLayerAdapter.release();
            // 关闭数据库
            OrmHandler.releaseResource();
            OrmHandler.releaseResourceAll();
        } catch (Exception e) {
            LogHandler.w("AppDelegate", "退出的时候异常，不影响使用 " + e.getMessage());
        }
    }
}
