package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/**
 * 命令，通过{@link CommandHandler#postCommand(Command, CommandCallback)}执行
 *
 * @param <T> 执行结果类型
 */
public interface Command<T> {

    /**
     * 执行命令（needTask()为true时在后台线程执行）
     */
    T execute() throws Exception;

    /**
     * @return true 在后台任务中执行并回调结果；false 在调用线程直接执行、不回调
     */
    boolean needTask();

    /**
     * 取消命令
     */
    void cancel();

    /**
     * @return 执行命令的线程池，null表示使用默认
     */
    Executor getExecutor();
}
