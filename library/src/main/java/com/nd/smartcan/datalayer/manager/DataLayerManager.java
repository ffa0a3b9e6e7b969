package com.nd.smartcan.datalayer.manager;

import android.app.Application;

/**
 * SDK 管理类，仅在Application 中配置上下文对象
 */
public class DataLayerManager {

    /**
     * 设置应用上下文对象
     *
     * @param app app
     */
    public static void setApp(Application app) {
        // Setting the app also starts the background expired-cache cleanup in SdkManager.
        SdkManager.sharedManager().setApp(app);
    }
}
