/*
 * Shares one fixed pool of four threads for network work across the whole process.
 */
package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public final class ExecutorsHelper {

    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();

    /** 网络请求线程池 */
    private final ExecutorService networkExecutor = Executors.newFixedThreadPool(4);

    private ExecutorsHelper() {
    }

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    /**
     * Handed out as a plain Executor, so callers see only execute.
     */
    public Executor getNetworkExecutor() {
        return networkExecutor;
    }
}
