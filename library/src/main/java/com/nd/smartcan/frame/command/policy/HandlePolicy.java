package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;

/**
 * 命令的处理策略
 */
public interface HandlePolicy {

    /**
     * @return 执行命令的线程池，null表示由命令自己决定
     */
    Executor getExecutor();
}
