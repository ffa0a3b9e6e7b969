/*
 * Four-level logging sink for the network layer, installed through LogHandler.
 */
package com.nd.smartcan.core.restful;

/**
 * 网络层日志输出接口，见{@link LogHandler#setIlog(ILog)}
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
