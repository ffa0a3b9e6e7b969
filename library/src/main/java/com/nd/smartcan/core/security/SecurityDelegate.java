/*
 * Holds request hooks for the whole process behind a lazily created singleton. Before-send
 * handlers run in the order they were added on each request. Named send interceptors can abort a
 * request with a ResourceException. Error handlers are tried newest first until one reports the
 * error handled. An optional calculator builds MAC content from method, host and URI. The handler
 * lists are synchronized lists, and iteration locks the list itself. The two interceptor maps are
 * plain HashMaps used only inside blocks synchronized on this instance. An interceptor runs only
 * when it is registered and its status under the same name is true, so both register calls are
 * needed.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 请求包的安全触发器<br>
 * 用于执行SDK请求时的栈操作
 */
public final class SecurityDelegate {

	/** 默认的BeforeSendHandler名字 **/
	@Deprecated
	public static final String DEFAULT_BEFORE_SEND_HANDLER_KEY = "DEFAULT_BEFORE_SEND_HANDLER_KEY";

	/** 单例 ****/
	private static volatile SecurityDelegate instance = null;

	/**
	 * 返回 SecurityDelegate 的单例
	 * 
	 * @return SecurityDelegate 的单例
	 */
	public static SecurityDelegate getInstance() {
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads that both saw
		// null from creating two instances.
		if (instance == null) {
			synchronized (SecurityDelegate.class) {
				if (instance == null) {
					instance = new SecurityDelegate();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据不同的请求参数返回对应的mac的content
	 */
	private volatile ICalculateMACContent macContentCalculator;

	/** 请求发送是前操作 **/
	private List<BeforeSendHandler> beforeSendHandlers = Collections
			.synchronizedList(new ArrayList<BeforeSendHandler>());

	/** 发送请求拦截器状态 **/
	private Map<String, Boolean> sendInterceptorStatuses = new HashMap<String, Boolean>();

	/** 发送请求拦截器列表，名字和拦截器 **/
	private Map<String, SendInterceptor> sendInterceptors = new HashMap<String, SendInterceptor>();

	/** 客户端错误处理器列表 **/
	private List<ErrorHandler> errorHandlers = Collections
			.synchronizedList(new ArrayList<ErrorHandler>());

	/**
	 * 隐藏的构造函数
	 */
	private SecurityDelegate() {

	}

	/**
	 * 添加发送操作
	 * 
	 * @param handler
	 *            BeforeSendHandler
	 */
	public void addBeforeSendHandler(BeforeSendHandler handler) {
		// Null is ignored, and a handler already present by equals is not added again, so each
		// handler runs at most once per request.
		if (handler != null) {
			Logger.w("SecurityDelegate",
					"addBeforeSendHandler:" + handler.getClass().getName());
			if (beforeSendHandlers.contains(handler) == false) {
				beforeSendHandlers.add(handler);
			}
		}
	}

	/**
	 * 添加错误处理回调
	 * 
	 * @param errorHandler
	 *            错误处理类
	 */
	public void addErrorHandler(ErrorHandler errorHandler) {
		if (errorHandler != null) {
			Logger.w("SecurityDelegate",
					"addErrorHandler:" + errorHandler.getClass().getName());
			// Same duplicate rule as for before-send handlers; the order of addition sets priority
			// in handleError, and the last one added is asked first.
			if (errorHandlers.contains(errorHandler) == false) {
				errorHandlers.add(errorHandler);
			}
		}
	}

	/**
	 * 根据不同的请求参数返回对应的mac的content
	 * 
	 * @param method
	 *            HTTP请求方法
	 * @param host
	 *            请求的HOST
	 * @param uri
	 *            URI
	 * @param isAttachment
	 *            uri 是否是附件
	 * @return 计算结果字符串
	 */
	public String calculateMACContent(int method, String host, String uri,
			boolean isAttachment) {
		// Returns an empty string without calling the calculator when host or uri is null, or when
		// no calculator is set.
		if ((null == host) || (null == uri)) {
			return "";
		}
		String ret = "";
		if (this.macContentCalculator == null) {
			return ret;
		}
		// The calculator sees only method, host and URI through this wrapper; headers it sets on
		// the wrapper have no effect.
		CalculateRequestDelegate delegate = new CalculateRequestDelegate(
				method, host, uri);
		ret = this.macContentCalculator.getMACContent(delegate, isAttachment);
		return ret;
	}

	/**
	 * 删除BeforeSend操作
	 * 
	 * @param handler
	 *            BeforeSendHandler
	 */
	public void deleteBeforeSendHandler(BeforeSendHandler handler) {
		if (handler != null) {
			Logger.w("SecurityDelegate",
					"deleteBeforeSendHandler:" + handler.getClass().getName());
			beforeSendHandlers.remove(handler);
		}
	}

	/**
	 * 删除错误处理回调
	 * 
	 * @param errorHandler
	 *            错误处理回调
	 */
	public void deleteErrorHandler(ErrorHandler errorHandler) {
		if (errorHandler != null) {
			Logger.w("SecurityDelegate",
					"deleteErrorHandler:" + errorHandler.getClass().getName());
			errorHandlers.remove(errorHandler);
		}
	}

	/**
	 * 列表中发送请求拦截器执行intercept，返回true时直接抛出异常终止请求
	 * 
	 * @throws ResourceException
	 */
	public void doIntercept() throws ResourceException {
		synchronized (this) {
			// If either map is empty, no interceptor can be both enabled and registered, so the
			// scan is skipped.
			if (sendInterceptorStatuses.isEmpty()) {
				return;
			}
			if (sendInterceptors.isEmpty()) {
				return;
			}
			Iterator<String> status = sendInterceptorStatuses.keySet()
					.iterator();
			while (status.hasNext()) {
				String key = status.next();
				// Keys come from keySet, so get never returns null here; a status without a
				// matching interceptor is skipped. HashMap order decides which enabled interceptor
				// runs first.
				if (sendInterceptorStatuses.get(key)
						&& sendInterceptors.containsKey(key)) {
					SendInterceptor interceptor = sendInterceptors.get(key);
					if (interceptor != null) {
						boolean interceptReady = false;
						// An exception thrown by intercept is logged and counted as not
						// intercepting, so a failing interceptor does not stop the request.
						try {
							interceptReady = interceptor.intercept();
						} catch (Exception e) {
							LogHandler.w("SecurityDelegate", "handleBeforeSend:"
									+ e.getMessage());
						}
						if (interceptReady) {
							LogHandler
									.w("SecurityDelegate",
											"sendInterceptor:"
													+ interceptor.getClass()
															.getName()
													+ " intercept the request!");
							// The first interceptor that returns true ends the scan by throwing;
							// the exception carries status 1101 and the interceptor class name in
							// its extra info.
							ResourceException exception = new ResourceException(
									Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
							exception
									.setExtraErrorInfo(new ExtraErrorInfo(
											"CUSTOMIZE_CANCLE_BY_INTERCEPTOR",
											Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR
													.getDescription()
													+ ":"
													+ interceptor.getClass()
															.getName(), "", "",
											"", null));
							throw exception;
						}
					}
				}
			}
		}
	}

	/**
	 * 在请求发送之前做操作列表中的操作
	 * 
	 * @param delegate
	 * @throws ResourceException
	 */
	public void handleBeforeSend(IRequestDelegate delegate)
			throws ResourceException {
		// The list is locked for the whole walk because iterating a synchronized list needs manual
		// locking, so add or delete calls from other threads wait. A handler exception propagates
		// and the remaining handlers are skipped.
		synchronized (beforeSendHandlers) {
			Iterator<BeforeSendHandler> iterator = beforeSendHandlers
					.iterator();
			while (iterator.hasNext()) {
				iterator.next().handle(delegate);
			}
		}
	}

	/**
	 * 执行错误处理回调
	 * 
	 * @param delegate
	 *            请求代理
	 * @param exception
	 *            异常对象
	 * @return 1 表示已被处理，0 表示未被处理
	 */
	public int handleError(IRequestDelegate delegate, ResourceException exception) {
		synchronized (errorHandlers) {
			// 容器中的handler后添加的被视为优先级更高。
			for (int i = (errorHandlers.size() - 1); i >= 0; i--) {
				int state = errorHandlers.get(i).handle(delegate, exception);
				if (state == 1) {
					return state;
				}
			}
		}
		// Reached when the list is empty or no handler returned 1.
		return 0;
	}

	/**
	 * 注册发送请求拦截器
	 * 
	 * @param interceptorName
	 *            拦截器名称
	 * @param interceptor
	 *            发送请求拦截器
	 */
	public void registerSendInterceptor(String interceptorName,
			SendInterceptor interceptor) {
		if (interceptor != null) {
			Logger.w("SecurityDelegate",
					"registerSendInterceptor:"
							+ interceptor.getClass().getName());
			synchronized (this) {
				// A second registration under the same name replaces the first interceptor; its
				// enabled status is kept separately and left unchanged.
				sendInterceptors.put(interceptorName, interceptor);
			}
		}
	}

	/**
	 * 注册请求拦截器状态，true则启用
	 * 
	 * @param interceptorName
	 *            拦截器名称
	 * @param status
	 *            拦截器状态
	 */
	public void registerSendInterceptorStatus(String interceptorName,
			boolean status) {
		synchronized (this) {
			// The status may be set before or after the interceptor is registered, because
			// doIntercept checks both at call time.
			sendInterceptorStatuses.put(interceptorName, status);
		}
	}

	/**
	 * 设置计算Http请求的回调<br>
	 * 该回调建议不要设置{@code null}值
	 * 
	 * @param calculator
	 *            实例
	 */
	public void setCalculateMACContent(ICalculateMACContent calculator) {
		Logger.w("SecurityDelegate",
				"deleteErrorHandler:" + (calculator == null ? "null" : calculator.getClass().getName()));
		// The field is volatile, so calculateMACContent on other threads sees the new calculator;
		// null makes MAC content an empty string.
		this.macContentCalculator = calculator;
	}

	/**
	 * 删除指定名称的请求拦截器
	 * 
	 * @param interceptorName
	 *            拦截器名称
	 */
	public void unregisterSendInterceptor(String interceptorName) {
		synchronized (this) {
			// Removes only the interceptor; its status entry stays, and doIntercept skips it while
			// no interceptor has that name.
			sendInterceptors.remove(interceptorName);
		}
	}

	/**
	 * 删除指定名称的请求拦截器状态
	 * 
	 * @param interceptorName
	 *            拦截器名称
	 */
	public void unregisterSendInterceptorStatus(String interceptorName) {
		synchronized (this) {
			sendInterceptorStatuses.remove(interceptorName);
		}
	}
	/**
	 * MAC内容计算器的传入值类型;
	 * 
	 * @see com.nd.smartcan.core.security.ICalculateMACContent
	 * 
	 */
	private static class CalculateRequestDelegate implements IRequestDelegate {
		private int method;
		private String host;
		private String uri;

		public CalculateRequestDelegate(int nMethod, String strHost,
										String strURI) {
			this.method = nMethod;
			this.host = strHost;
			this.uri = strURI;
		}

        @Override
		public String getHost() {
			return this.host;
		}

        @Override
		public int getMethod() {
			return this.method;
		}

        @Override
		public String getURI() {
			return this.uri;
		}

        @Override
		public void setRequestHead(String name, String value) {
		}
	}
}
