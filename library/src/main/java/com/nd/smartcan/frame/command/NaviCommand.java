/*
 * A command that does nothing. execute() returns null, and needTask() is false, so CommandHandler
 * runs it inline. cancel() only logs a warning.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Executor;

/**
 * 空的指令类，用来执行一些无需任何其他操作仅仅需要传递导航消息的命令
 */
public final class NaviCommand implements Command<Void> {

    @Override
    public void cancel() {
        Logger.w("Command", "unsupported operation!!");
    }

    @Override
    public Void execute() {
        return null;
    }

    @Override
    public boolean needTask() {
        return false;
    }

    @Override
    public Executor getExecutor() {

        return null;
    }

}
