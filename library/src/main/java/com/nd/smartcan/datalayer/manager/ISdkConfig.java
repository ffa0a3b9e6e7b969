package com.nd.smartcan.datalayer.manager;

/**
 * Sdk的配置
 */
public interface ISdkConfig {
}
