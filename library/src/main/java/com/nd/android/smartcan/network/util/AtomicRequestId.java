package com.nd.android.smartcan.network.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Atomic请求 ID
 * 
 */
public class AtomicRequestId {

    private static AtomicRequestId instance = null;
    private static AtomicInteger requestCounter = new AtomicInteger(100);

    /**
     * Instance.
     * 
     * @return the synchronized atomic request id
     */
    public static synchronized AtomicRequestId getInstance() {
        if (instance == null) {
            instance = new AtomicRequestId();
        }

        return instance;
    }

    /**
     * 从计数器获取 id 并加一，达到 65535 后从 100 重新开始
     * 
     * @return the id
     */
    public synchronized int getId() {
        // The counter starts at 100 and is swapped for a fresh one at 100 once it reaches 65535,
        // so ids stay in 100..65534.
        int id = requestCounter.getAndIncrement();
        if (id >= 65535) {
            requestCounter = new AtomicInteger(100);
            id = requestCounter.getAndIncrement();
        }
        return id;
    }

}
