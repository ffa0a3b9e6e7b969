/*
 * A fixed set of policies, each wrapping an executor; the private constructor keeps REQUEST the
 * only instance. REQUEST uses a cached pool, so it adds threads as demand grows and reuses idle
 * ones.
 */
package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预置的处理策略
 */
public final class HandlePolicyImpl implements HandlePolicy {

    /** 请求类命令：线程池并行处理 */
    public static final HandlePolicy REQUEST = new HandlePolicyImpl(Executors.newCachedThreadPool());

    private final ExecutorService executor;

    private HandlePolicyImpl(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
