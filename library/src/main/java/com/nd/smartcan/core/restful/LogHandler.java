package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 日志处理类
 * 
 */
public final class LogHandler {
	/** 日志打印类 */
	private static ILog logger;

	/**
	 * 屏蔽默认构造方法
	 */
	private LogHandler() {

	}

	/**
	 * 设置日志打印类
	 * 
	 * @param logger 日志打印类
	 */
	public static void setIlog(ILog logger) {
		LogHandler.logger = logger;
	}

	/**
	 * 调试日志
	 * 
	 * @param tag TAG标签
	 * @param msg 调试信息
	 */
	public static void d(String tag, String msg) {
		// A logger set through setIlog takes over from the default Logger for all levels. Setting
		// null restores the default.
		if (logger != null) {
			logger.d(tag, msg);
		} else {
			Logger.d(tag, msg);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param tag TAG标签
	 * @param msg 错误信息
	 */
	public static void e(String tag, String msg) {
		if (logger != null) {
			logger.e(tag, msg);
		} else {
			Logger.e(tag, msg);
		}
	}

	/**
	 * 提示日志
	 * 
	 * @param tag TAG标签
	 * @param msg 提示信息
	 */
	public static void i(String tag, String msg) {
		if (logger != null) {
			logger.i(tag, msg);
		} else {
			Logger.i(tag, msg);
		}
	}

	/**
	 * 警告日志
	 * 
	 * @param tag TAG标签
	 * @param msg 警告信息
	 */
	public static void w(String tag, String msg) {
		if (logger != null) {
			logger.w(tag, msg);
		} else {
			Logger.w(tag, msg);
		}
	}

}
