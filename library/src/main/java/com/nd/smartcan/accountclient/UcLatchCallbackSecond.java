/*
 * Remote callback that behaves like UcLatchCallback: both onSuccess and onError count the shared
 * latch down once, so a thread waiting on it is released regardless of outcome.
 */
package com.nd.smartcan.accountclient;

import android.os.RemoteException;

import com.nd.smartcan.accountclient.service.IUcCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch down on either success or error.
 */
class UcLatchCallbackSecond extends IUcCallback.Stub {
    private final UCManager manager;
    private final CountDownLatch latch;

    UcLatchCallbackSecond(UCManager manager, CountDownLatch latch) {
        this.manager = manager;
        this.latch = latch;
    }


    @Override
    public void onError() throws RemoteException {
        latch.countDown();
    }

    @Override
    public void onSuccess() throws RemoteException {
        latch.countDown();
    }
}
