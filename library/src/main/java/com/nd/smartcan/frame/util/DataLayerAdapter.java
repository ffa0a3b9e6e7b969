/*
 * Connects the data layer to the app and to connectivity changes. init stores the application
 * context, hands the Application to DataLayerManager, registers a listener with the NetWorkMonitor
 * singleton and registers a broadcast receiver for connectivity actions. When the monitor reports
 * a connection, the listener calls WorkerThread.appToForeground(). release unregisters that
 * receiver, so it belongs after init.
 */
package com.nd.smartcan.frame.util;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IMember;
import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.smartcan.frame.receiver.NetworkChangerReceiver;

/**
 * 数据层适配器类
 */

public final class DataLayerAdapter {

    private static Context context;

    private static NetWorkChangeListener networkChangeListener;
    /**
     * Created once when the class loads, so init registers and release unregisters the same
     * receiver instance.
     */
    private static NetworkChangerReceiver networkChangerReceiver = new NetworkChangerReceiver();

    private DataLayerAdapter() {

    }

    /**
     * 数据层初始化：设置Datalayer Application实例，注册网络状态监控及网络变化广播接收器
     */
    public static void init(Application app) {
        context = app.getApplicationContext();
        DataLayerManager.setApp(app);
        //注册网络状态监控
        networkChangeListener = new NetWorkChangeListener();
        NetWorkMonitor.instance().registerNetWorkStatusChangeInform(networkChangeListener);

        IntentFilter filter = new IntentFilter();
        // 当网络状态发生改变的时候
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 接收网络状态改变广播
        context.registerReceiver(networkChangerReceiver, filter);
    }

    /**
     * 释放资源
     */
    public static void release() {
        // The context check skips unregistering when release runs before init has set the context;
        // the listener added to NetWorkMonitor is left registered here.
        if ((context != null) && (networkChangerReceiver != null)) {
            context.unregisterReceiver(networkChangerReceiver);
        }
    }
    /**
     * 设置MemberWrapper的实现
     */
    public static void setMember(IMember imember){
        MemberWrapper.instance().setImplement(imember);
    }
    /**
     * 监听网络变化的内部类
     */
    public static final class NetWorkChangeListener implements NetWorkMonitor.INetWorkStatusChangeListener {

        @Override
        public void onNetWorkChange(boolean isConnect) {
            Logger.i(DataLayerAdapter.class, "network status chenaged.");

            // Only a connected state resumes work through WorkerThread; a disconnect is just
            // logged.
            if (isConnect) {
                Logger.i(DataLayerAdapter.class, "network connected.");
                WorkerThread.appToForeground();
            } else {
                Logger.i(DataLayerAdapter.class, "network disconnected.");
            }
        }
    }
}
