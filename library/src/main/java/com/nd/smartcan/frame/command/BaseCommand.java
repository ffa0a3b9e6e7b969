/*
 * Supplies only getExecutor; execute, needTask and cancel are left to subclasses.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/**
 * 命令的基类，默认使用处理策略的线程池
 *
 * @param <T> 执行结果类型
 */
public abstract class BaseCommand<T> implements Command<T> {

    @Override
    public Executor getExecutor() {
        return null;
    }
}
