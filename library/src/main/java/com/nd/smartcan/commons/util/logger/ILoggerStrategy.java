/*
 * Receives every line Logger emits once set; Logger only calls write, with android.util.Log
 * priorities.
 */
package com.nd.smartcan.commons.util.logger;

/**
 * 日志记录策略，{@link Logger} 把日志交给它输出
 */
public interface ILoggerStrategy {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    /**
     * 按优先级输出，优先级取值与android.util.Log相同
     */
    void write(int priority, String tag, String msg);
}
