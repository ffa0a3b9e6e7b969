/*
 * Two methods report either the command's result or its exception.
 */
package com.nd.smartcan.frame.command;

/**
 * 命令执行结果的回调，在主线程调用
 *
 * @param <T> 执行结果类型
 */
public interface CommandCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
