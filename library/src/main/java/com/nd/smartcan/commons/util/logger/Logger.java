/*
 * Static logging front end. Each level method, by tag or by class simple name, funnels into write,
 * which forwards to the current ILoggerStrategy, or to android.util.Log when none is set.
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * 日志工具。未设置策略时输出到android.util.Log，设置后交给策略输出（如写入log4j文件）
 */
public final class Logger {

    /**
     * volatile, so a strategy set on one thread is seen by logging calls on others.
     */
    private static volatile ILoggerStrategy sStrategy;

    private Logger() {
    }

    /**
     * 设置日志记录策略，传null恢复为android.util.Log
     */
    public static void setStrategy(ILoggerStrategy strategy) {
        sStrategy = strategy;
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(Class<?> cls, String msg) {
        write(Log.DEBUG, cls.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(Class<?> cls, String msg) {
        write(Log.INFO, cls.getSimpleName(), msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(Class<?> cls, String msg) {
        write(Log.WARN, cls.getSimpleName(), msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(Class<?> cls, String msg) {
        write(Log.ERROR, cls.getSimpleName(), msg);
    }

    private static void write(int priority, String tag, String msg) {
        // A null message becomes "null" instead of failing inside the output call.
        String text = String.valueOf(msg);
        // Read once into a local, so a concurrent setStrategy(null) cannot land between the null
        // check and the call.
        ILoggerStrategy strategy = sStrategy;
        if (strategy != null) {
            strategy.write(priority, tag, text);
        } else {
            Log.println(priority, String.valueOf(tag), text);
        }
    }
}
