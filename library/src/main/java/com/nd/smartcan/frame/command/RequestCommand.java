/*
 * Base class for asynchronous commands. Because needTask() returns true, CommandHandler runs the
 * command inside a SafeAsyncTask. Because the class implements IExecuteTask, that task comes back
 * through beginTask, which lets cancel() reach it. Both post overloads pass this command to
 * CommandHandler.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.command.policy.HandlePolicy;
import com.nd.smartcan.frame.util.SafeAsyncTask;

/**
 * <p>{@link com.nd.smartcan.frame.command.CommandHandler  CommandHandler} 框架中的异步执行指令类,默认RequestCommand指令为新开线程并行执行.</p>
 * <p>提供发送请求，处理请求，并执行管理的基类封装</p>
 *
 * @param <T> 当次操作指定的泛型操作类型
 */
abstract public class RequestCommand<T> extends BaseCommand<T> implements IExecuteTask {

    /**
     * Stays null until CommandHandler calls beginTask after starting the task.
     */
    protected SafeAsyncTask mTask;

    @Override
    public void beginTask(SafeAsyncTask task) {
        mTask = task;
    }

    /**
     * 取消任务
     */
    @Override
    public void cancel() {
        if (mTask != null) {
            // Calling cancel() before post, or before beginTask has run, does nothing.
            mTask.cancel(true);
        }
    }

    /**
     * 通知框架当次任务是否由线程处理，方便监测
     */
    @Override
    public boolean needTask() {
        return true;
    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法默认使用当前框架指定的策略方法处理线程，不建议使用</p>
     *
     * @param resultHandler 返回结果处理类，使用<code>CommandCallback</code>接口返回，便于处理成功、错误回调等
     */
    public void post(CommandCallback<T> resultHandler) {
        post(resultHandler, null);
    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法支持使用策略方法处理线程，默认使用{@code HandlePolicy.REQUEST}，即新开线程执行</p>
     *
     * @param resultHandler 返回结果处理类，使用<code>CommandCallback</code>接口返回，便于处理成功、错误回调等
     * @param handlePolicy 处理指令的策略方法，即线程执行方法
     */
    public void post(CommandCallback<T> resultHandler, HandlePolicy handlePolicy) {
        CommandHandler.postCommand(this, resultHandler, handlePolicy);
    }

}
