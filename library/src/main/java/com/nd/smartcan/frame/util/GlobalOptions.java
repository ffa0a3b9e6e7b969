/*
 * Loads optional key-value settings from a classpath properties file into one static Properties
 * object and serves lookups by name.
 */
package com.nd.smartcan.frame.util;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.util.Properties;

/**
 * Global配置
 */
public final class GlobalOptions {
    private GlobalOptions() {

    }

    private static Properties config = new Properties();

    /**
     * 获取配置
     */
    public static String getConfig(final String name) {
        return config.getProperty(name);
    }

    /**
     * 加载配置文件资源
     */
    public static void loadGlobalConfig() {
        // load global config
        try {
            // A missing resource, or any other exception while loading, is only logged, and config
            // keeps whatever it held before.
            config.load(GlobalHttpConfig.class.getResourceAsStream("/global_config.properties"));
        } catch (Exception e) {
            Logger.i(GlobalHttpConfig.class, "global_config.properties not found , ignore");
        }
    }
}
