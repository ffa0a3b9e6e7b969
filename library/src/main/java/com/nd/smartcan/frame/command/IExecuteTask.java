/*
 * A command that implements this is handed the SafeAsyncTask that runs it.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.util.SafeAsyncTask;

/**
 * 需要知道执行自己的后台任务的命令（如用于取消）
 */
public interface IExecuteTask {

    void beginTask(SafeAsyncTask task);
}
