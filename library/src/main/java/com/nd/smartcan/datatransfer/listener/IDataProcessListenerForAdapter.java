/*
 * A narrow view of a task given to a processor: progress goes out through it and the cancellation
 * state comes in.
 */
package com.nd.smartcan.datatransfer.listener;

/**
 * 数据处理器在处理过程中使用的回调：报告进度、查询任务是否已取消
 */
public interface IDataProcessListenerForAdapter {

    void onNotifyProgress(long progress, long total);

    /**
     * @return true 任务已被暂停或停止，处理器应尽快结束
     */
    boolean isCancelled();
}
