/*
 * Sends ILoggerStrategy calls to log4j, looking up a logger named after the tag on each call;
 * verbose maps to log4j's trace level.
 */
package com.nd.smartcan.frame.log;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;

import org.apache.log4j.Logger;

/**
 * 日志记录策略日志4J实现
 */
public class LoggerStrategyLog4J implements ILoggerStrategy {

    @Override
    public void d(String tag, String msg) {
        Logger.getLogger(tag).debug(msg);
    }

    @Override
    public void e(String tag, String msg) {
        Logger.getLogger(tag).error(msg);
    }

    @Override
    public void i(String tag, String msg) {
        Logger.getLogger(tag).info(msg);
    }

    @Override
    public void v(String tag, String msg) {
        Logger.getLogger(tag).trace(msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger.getLogger(tag).warn(msg);
    }

    /**
     * Priorities follow android.util.Log: 2 verbose, 3 debug, 4 info, 5 warn, 6 error. Any other
     * value, including 7 (ASSERT), falls back to verbose and is logged at trace.
     */
    @Override
    public void write(int priority, String tag, String msg) {
        // 优先级取值与android.util.Log相同
        switch (priority) {
            case 3:
                d(tag, msg);
                break;
            case 6:
                e(tag, msg);
                break;
            case 4:
                i(tag, msg);
                break;
            case 2:
                v(tag, msg);
                break;
            case 5:
                w(tag, msg);
                break;
            default:
                v(tag, msg);
                break;
        }
    }
}
