/*
 * Runs commands in one of two ways, chosen by needTask(). If it is false, the command executes on
 * the caller's thread; its result is dropped and any exception is only logged. If it is true, the
 * command runs inside a SafeAsyncTask, which reports the outcome to the callback. When a command
 * implements IExecuteTask, it is handed that task so it can cancel it later. The last overload
 * loads a RetrieveDataCommand with its listener, parameters and refresh flag, then executes it
 * inline.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.command.policy.HandlePolicy;
import com.nd.smartcan.frame.command.policy.HandlePolicyImpl;
import com.nd.smartcan.frame.util.SafeAsyncTask;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * <p>下列命令处理类，进行通用命令的相同生命周期管理，以及实现真正的处理动作</p>
 */
public final class CommandHandler {

    /**
     * 构造函数
     */
    private CommandHandler() {

    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法默认使用当前框架指定的策略方法处理线程，不建议使用</p>
     *
     * @param command 当次需要执行的指令
     * @param resultHandler 返回结果处理类
     * @param <T> 处理指令的类型
     */
    public static <T> void postCommand(final Command<T> command, final CommandCallback<T> resultHandler) {
        postCommand(command, resultHandler, null);
    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法支持使用策略方法处理线程，默认使用{@code HandlePolicy.REQUEST}，即新开线程执行</p>
     *
     * @param command 当次需要执行的指令
     * @param resultHandler 返回结果处理类
     * @param handlePolicy 处理指令的策略方法，即线程执行方法
     * @param <T> 处理指令的类型
     */
    public static <T> void postCommand(final Command<T> command, final CommandCallback<T> resultHandler,
                                       final HandlePolicy handlePolicy) {
        HandlePolicy policy = handlePolicy;
        // A null policy falls back to HandlePolicyImpl.REQUEST.
        if (policy == null) {
            // 默认使用线程并行处理策略
            policy = HandlePolicyImpl.REQUEST;
        }
        // On this synchronous path, the policy and resultHandler are never used, not even when
        // execute succeeds.
        if (!command.needTask()) {
            try {
                command.execute();
            } catch (Exception e) {
                Logger.w("CommandHandler", "postCommand:" + e.getMessage());
            }
        } else {
            // call() runs on the chosen executor. Each outcome hook first runs the superclass
            // handling and then forwards to resultHandler, which has no null check here.
            SafeAsyncTask<T> task = new SafeAsyncTask<T>() {

                @Override
                public T call() throws Exception {
                    return command.execute();
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    resultHandler.onFail(e);
                }

                @Override
                protected void onSuccess(T t) throws Exception {
                    super.onSuccess(t);
                    resultHandler.onSuccess(t);
                }
            };

            // The policy's executor wins over the command's. The command's executor is used only
            // when the policy returns null. If both are null, the task keeps its own default
            // executor.
            Executor executor = policy.getExecutor();
            if (executor == null) {
                executor = command.getExecutor();
            }
            if (executor != null) {
                task.executor(executor);
            }
            task.execute();

            // The task is handed over only after execute() has started it. A cancel issued before
            // this point finds no task to stop.
            if (command instanceof IExecuteTask) {
                ((IExecuteTask) command).beginTask(task);
            }
        }
    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法在当前线程中直接执行指令</p>
     *
     * @param command 当次需要执行的指令
     * @param listener 监听接口
     * @param param    需要执行的接口参数
     * @param isPull   是否需要强制刷新
     * @param <L>      监听接口类型
     */
    public static <L> void postCommand(final RetrieveDataCommand<L> command, L listener, Map<String, Object> param, boolean isPull) {
        // The setters run before execute() so that retrieveData receives these values. Exceptions
        // are logged, not rethrown.
        try {
            command.setForceRetrieve(isPull);
            command.setDataRetrieveListener(listener);
            command.setParam(param);
            command.execute();
        } catch (Exception e) {
            Logger.w("CommandHandler", "postCommand:" + e.getMessage());
        }
    }
}
