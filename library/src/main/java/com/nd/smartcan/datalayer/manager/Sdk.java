/*
 * Abstract base for SDKs, holding the configuration given at construction for subclasses.
 */
package com.nd.smartcan.datalayer.manager;

/**
 * Sdk管理器父类
 *
 */
public abstract class Sdk {
    protected ISdkConfig mConfig;

    public Sdk(ISdkConfig config) {
        mConfig = config;
    }
}
