/*
 * Runs once per process before any screen. sApp is set first so the static getters work during the
 * library setup below. Realm.init must precede building and installing the default configuration,
 * which UserPrefs then reaches through Realm.getDefaultInstance().
 */
package cn.edu.pellazo.lcell.chineseculture;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.frame.util.AppContextUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application (manifest android:name=".MyApp"): sets up Realm's default configuration, the
 * frame's context holder, FileDownloader, JPush and the login SDK before any screen runs.
 */
public class MyApp extends Application {

    private static MyApp sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext and getApp read this field and must not be called before onCreate has run.
        sApp = this;

        // Realm.getDefaultInstance() is used everywhere; a schema change drops the local data
        // like RealmUtils' per-user files do.
        Realm.init(this);
        // Schema version 1; when the stored schema differs, the file is recreated empty instead of
        // migrated, so saved tokens and accounts are lost and the user must log in again.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(configuration);

        AppContextUtils.init(this);
        FileDownloader.setup(this);
        JPushInterface.init(this);
        ReSlpSdk.initialize(UCEnv.Product);
    }

    public static Context getAppContext() {
        return sApp.getApplicationContext();
    }

    public static Application getApp() {
        return sApp;
    }
}
