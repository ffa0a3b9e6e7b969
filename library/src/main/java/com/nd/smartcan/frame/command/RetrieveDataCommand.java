/*
 * A synchronous command. Its listener, parameter map and force-refresh flag are kept in fields,
 * and execute() passes them to the subclass's retrieveData on the caller's thread. The post method
 * sets the fields through CommandHandler and then executes. Each post overwrites the values from
 * earlier posts on the same instance.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * <p>{@link com.nd.smartcan.frame.command.CommandHandler  CommandHandler} 框架中的同步执行指令类,默认RetrieveDataCommand指令在当前线程执行.</p>
 * <p>这个类主要用于获取数据，与{@code DataRetrieveExceptionListener}一起使用</p>
 *
 * @param <L> {@code DataRetrieveExceptionListener}的子类，表示监听数据列表
 */
abstract public class RetrieveDataCommand<L> implements Command<Void> {

    /**
     * Stays false unless setForceRetrieve changes it.
     */
    protected boolean mForceRetrieve = false;

    protected L mListener;

    protected Map<String, Object> mParam;

    public void setForceRetrieve(boolean isPull) {
        mForceRetrieve = isPull;
    }

    public void setDataRetrieveListener(L listener) {
        mListener = listener;
    }

    public void setParam(Map<String, Object> param) {
        mParam = param;
    }

    /**
     * <p>下发指令执行命令</p>
     * <p>该方法在当前线程中直接执行指令</p>
     *
     * @param listener 返回结果处理类，使用{@code DataRetrieveExceptionListener}接口返回，便于处理成功、错误回调等
     * @param param 需要执行指令时的具体参数
     * @param isPull 是否强制刷新来执行指令
     */
    public void post(L listener, Map<String, Object> param, boolean isPull) {
        CommandHandler.postCommand(this, listener, param, isPull);
    }

    @Override
    public final Void execute() throws Exception {
        // A null listener is only logged as an error. retrieveData is still called with null.
        if (mListener == null) {
            Logger.e(getClass(), "Retrieve listener is null");
        }
        retrieveData(mListener, mParam, mForceRetrieve);
        // Returns null because the command's result type is Void.
        return null;
    }

    @Override
    public boolean needTask() {
        return false;
    }

    @Override
    public void cancel() {
        Logger.w("Command", "unsupported operation!!");
    }

    /**
     * Only logs an error. The parameter hides the mListener field, so inside this method that name
     * refers to the argument.
     */
    public void nextPage(L mListener) {
        Logger.e(getClass(), "no implement for nextPage, please check!");
    }

    @Override
    public Executor getExecutor() {
        return null;
    }

    /**
     * 子类具体执行当前指令的方法，需要实现以完成任务处理
     *
     * @param isPull 是否数据刷新
     * @param param  接口执行参数
     * @param listener   监听接口引用
     */
    abstract public void retrieveData(L listener, Map<String, Object> param, boolean isPull);

}
