/*
 * Keeps one shared NetWorkMonitor that stores a network type value and a list of listeners.
 * Callers report connection or disconnection through networkConnected and networkDisconnected,
 * which pass true or false to each registered listener in registration order.
 */
package com.nd.smartcan.frame.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络监控，通知网络连接和断开
 */
public final class NetWorkMonitor {

    /**
     * 当前网络类型
     */
    private int currentType = -100000;

    private static NetWorkMonitor singleton;

    private List<INetWorkStatusChangeListener> listeners = new ArrayList<INetWorkStatusChangeListener>();

    /**
     * 获得单例
     * @return 单例
     */
    public static NetWorkMonitor instance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads from both constructing one.
        if (singleton == null) {
            synchronized (NetWorkMonitor.class) {
                if (singleton == null) {
                    singleton = new NetWorkMonitor();
                }
            }
        }
        return singleton;
    }

    /**
     * 获取当前网络类型
     */
    public int getCurrentType() {
        return currentType;
    }

    /**
     * 网络连接通知
     */
    public void networkConnected() {
        for (INetWorkStatusChangeListener l : listeners) {
            l.onNetWorkChange(true);
        }
    }

    /**
     * 网络断开通知
     */
    public void networkDisconnected() {
        for (INetWorkStatusChangeListener l : listeners) {
            l.onNetWorkChange(false);
        }
    }

    /**
     * 注册网络状态改变监听
     */
    public void registerNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice per event.
        listeners.add(listener);
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    /**
     * 解除网络状态改变监听
     */
    public void unRegisterNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络状态监听
     */
    public interface INetWorkStatusChangeListener {
        /**
         * 监听网络状态变化
         * @param isConnect 网络是否已连接
         */
        void onNetWorkChange(boolean isConnect);
    }
}
