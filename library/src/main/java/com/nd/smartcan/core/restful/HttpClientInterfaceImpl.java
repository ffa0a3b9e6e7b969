/*
 * Adapts ClientResource to IHttpClientInterface. Callers set a method name and an optional body,
 * then sendRequest calls the matching ClientResource verb. The outcome is recorded in the error
 * flag, which isError reports afterwards.
 */
package com.nd.smartcan.core.restful;

/**
 * {@link IHttpClientInterface}的实现类
 * 
 */
public class HttpClientInterfaceImpl extends ClientResource implements IHttpClientInterface {

	/** 请求方法 */
	private String methodString = "GET";

	/** 请求参数 */
	private Object postFields;

	/** 接口是否有错误 */
	private boolean error = false;

	/**
	 * 构造方法
	 * 
	 * @param urlString 请求的path路径
	 */
	public HttpClientInterfaceImpl(final String urlString) {
		super(urlString);
	}



	@Override
	public final String getFinalUrl() {
		return getURI();
	}

	@Override
	public final String getMethodString() {
		return methodString;
	}

	@Override
	public final String getPostFields() {
		String postFieldStr;
		// Null gives "", a String passes through, and anything else is serialized to JSON. If
		// serialization fails, the failure is logged and the result is also "".
		if (postFields == null) {
			postFieldStr = "";
		} else if (postFields instanceof String) {
			postFieldStr = (String) postFields;
		} else {
			try {
				JsonConverter jsonConverter = new JsonConverter();
				postFieldStr = jsonConverter.toString(postFields);
			} catch (ResourceException e) {
				LogHandler.w("HttpClientInterfaceImpl", "getPostFields() ResourceException " + e.getMessage());
				postFieldStr = "";
			}
		}

		return postFieldStr;
	}

	@Override
	public final boolean isError() {
		return error;
	}

	@Override
	public final boolean sendRequest() {

		// The flag is reset on each call so an earlier failure does not stick.
		error = false;
		try {
			// Method names match case-sensitively, so "get" counts as unsupported and sets error.
			// Only POST, PUT and PATCH attach postFields before sending.
			if (methodString.equals("GET")) {
				get();
			} else if (methodString.equals("POST")) {
				addField(postFields);
				post();
			} else if (methodString.equals("PUT")) {
				addField(postFields);
				put();
			} else if (methodString.equals("DELETE")) {
				delete();
			} else if (methodString.equals("PATCH")) {
				addField(postFields);
				patch();
			} else {
				error = true;
			}
		} catch (ResourceException e) {
			error = true;
		}

		return !error;
	}

	@Override
	public final void setMethod(final String methodString) {
		this.methodString = methodString;
	}

	public final void setPostFields(final Object object) {
		postFields = object;
	}

}
