/*
 * Counts retries for one request. The caller invokes retry after each failure, and retry either
 * sleeps and returns so the request can be resent, or rethrows the given exception once the
 * retries are spent.
 */
package com.nd.android.smartcan.network.retry;

import com.nd.android.smartcan.network.exception.PerformException;

/**
 * 重试策略：最多重试maxNumRetries次，每次重试前等待retryWaitTime毫秒
 */
public class RetryPolicy implements Cloneable {

    /** 不重试；使用时应先clone() */
    public static final RetryPolicy NONE = new RetryPolicy(0, 0);

    private int maxNumRetries;
    private int retryWaitTime;
    /**
     * Never reset, so an instance serves one retry sequence; clone starts a fresh count at zero.
     */
    private int currentRetryCount;

    public RetryPolicy(int maxNumRetries, int retryWaitTime) {
        this.maxNumRetries = maxNumRetries;
        this.retryWaitTime = retryWaitTime;
    }

    public RetryPolicy setMaxNumRetries(int maxNumRetries) {
        this.maxNumRetries = maxNumRetries;
        return this;
    }

    public RetryPolicy setRetryWaitTime(int retryWaitTime) {
        this.retryWaitTime = retryWaitTime;
        return this;
    }

    /**
     * 还可以重试时等待后返回（调用方随后重发请求），否则抛出该异常
     */
    public void retry(PerformException exception) throws PerformException {
        // With maxNumRetries 2, the first two calls return and the third throws; a limit of zero
        // or below throws on the first call.
        if (currentRetryCount >= maxNumRetries) {
            throw exception;
        }
        currentRetryCount++;
        if (retryWaitTime > 0) {
            try {
                Thread.sleep(retryWaitTime);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before giving up, so code further up can still see
                // the interruption.
                Thread.currentThread().interrupt();
                throw exception;
            }
        }
    }

    @Override
    public RetryPolicy clone() {
        return new RetryPolicy(maxNumRetries, retryWaitTime);
    }
}
