/*
 * Callback for the outcome of a UC service operation, passed across processes through Binder.
 */
package com.nd.smartcan.accountclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * UC服务（主进程）完成一次操作后回调调用方进程
 */
public interface IUcCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError() throws RemoteException;

    /**
     * 回调的本地实现基类
     */
    abstract class Stub extends Binder implements IUcCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
