package com.nd.smartcan.datalayer.interfaces;

/**
 * 配置读取接口
 */
public interface IConfigReader {
    /**
     * @param section 配置段
     * @param key 配置项
     * @param defaultValue 无此配置时返回的值
     */
    String getConfig(String section, String key, String defaultValue);
}
