/*
 * Keeps a static reference to the application and, once at process start, sets up Realm's default
 * configuration, AppContextUtils, FileDownloader and JPush.
 */
package cn.edu.pellazo.gx.chineseculture;

import android.app.Application;
import android.content.Context;

import cn.edu.pellazo.gx.chineseculture.utils.RealmUtils;
import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.nd.smartcan.frame.util.AppContextUtils;

import io.realm.Realm;

/**
 * 应用入口：初始化 Realm 默认库（gx.realm）、AppContextUtils、FileDownloader 与极光推送
 */
public class MyApp extends Application {

    private static MyApp sApp;

    public static Context getAppContext() {
        return sApp;
    }

    public static Application getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getAppContext and getApp already return this
        // instance while they run. Before onCreate, both return null.
        sApp = this;
        Realm.setDefaultConfiguration(RealmUtils.getConfiguration(this, ""));
        AppContextUtils.init(this);
        FileDownloader.setup(this);
        JPushInterface.init(this);
    }
}
