/*
 * Exposes a ClientResource's request through IRequestDelegate. Host and path are split out of the
 * client's URI, and headers or cookies set through this object are passed back to the same client.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

/**
 * {@link IRequestDelegate}的实现类
 * 
 */

public class RequestDelegateImpl implements IRequestDelegate {

	/** 请求的客户端 */
	private ClientResource client;

	/** METHOD 方法 */
	private int method;

	/**
	 * 构造方法
	 * 
	 * @param client 请求的客户端
	 * @param method METHOD 方法
	 */
	public RequestDelegateImpl(ClientResource client, int method) {
		this.client = client;
		this.method = method;
	}

	@Override
	public final String getHost() {
		String string;
		try {// URI 返回客户端的请求链接
			String host = URI.create(client.getURI()).getAuthority();
			string = host;
		} catch (Exception e) {
			LogHandler.w("RequestDelegateImpl", "String getHost() Exception " + e.getMessage());
			string = "";
		}
		return string;
	}

	@Override
	public final int getMethod() {
		return method;
	}

	@Override
	public final String getURI() {
		String retPath;

		String host = getHost();
		if (host == null || host.length() < 0)
			retPath = "";
		else {
			String url = client.getURI();// 客户端的请求链接

			int indexHost = url.indexOf(host);
			if (indexHost == -1)
				retPath = "";
			else {
				// Everything after the first occurrence of the host counts as the path, so the
				// example above gives "/a?b=1".
				retPath = url.substring(indexHost + host.length());// 再次截取,获取实际请求Path
			}
		}
		return retPath;
	}

	@Override
	public final void setRequestHead(String name, String value) {
		// A Cookie header is split at the first '=': "sid=a=b" sets name sid and value a=b. Text
		// without '=' sets a null value.
		if (name.compareToIgnoreCase("Cookie") == 0) {// 设置Cookie
			// 从name=value格式的cookie中拿到name和value
			int pos = value.indexOf('=');

			if (pos == -1) {
				client.setCookie(value, null);
			} else {
				client.setCookie(value.substring(0, pos), value.substring(pos + 1));
			}
		} else {// 设置 Header
			client.addHeader(name, value);

		}

	}

}
