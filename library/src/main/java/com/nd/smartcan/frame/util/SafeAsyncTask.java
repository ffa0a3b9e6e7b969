/*
 * Runs call() on an executor and hands its result or exception to onSuccess or onException on the
 * main thread. execute() wraps the work in a FutureTask and stores it in future, which is what
 * cancel and isCancelled read. Each callback is posted through a main-looper Handler and checks
 * cancellation only when it is about to run.
 */
package com.nd.smartcan.frame.util;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 后台任务：call()在线程池中执行，结果在主线程通过onSuccess/onException回调；取消后不再回调
 *
 * @param <ResultT> 结果类型
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * One fixed pool of eight threads is shared by every instance that is not given its own
     * executor. Tasks beyond eight wait in the pool's queue.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(8);

    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread created or
     * started the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor executor = DEFAULT_EXECUTOR;
    private FutureTask<Void> future;

    /**
     * Takes effect only if called before execute(). Returns this so calls can be chained.
     */
    public SafeAsyncTask<ResultT> executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * 开始执行
     */
    public void execute() {
        // Every execute() replaces future, so cancel and isCancelled refer only to the latest run.
        future = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    final ResultT result = SafeAsyncTask.this.call();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown by onSuccess is also routed to onException on
                            // the main thread.
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                }
                // The result travels through post, not through the future, so the future only ever
                // completes with null.
                return null;
            }
        });
        executor.execute(future);
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check happens at delivery time. A cancel made after call() finished but
                // before this runnable runs still stops the callback.
                if (!isCancelled()) {
                    runnable.run();
                }
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false before execute() has been called.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    /**
     * 执行成功，在主线程回调
     */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * 执行出错，在主线程回调
     */
    protected void onException(Exception e) throws RuntimeException {
        Logger.w("SafeAsyncTask", "onException:" + e.getMessage());
    }
}
