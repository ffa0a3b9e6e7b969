package com.nd.smartcan.core.restful;

/**
 * RESTFul请求返回的请求状态
 */
public class Status {

	/** 未授权 * */
	public final static Status CLIENT_ERROR_UNAUTHORIZED = new Status(401);
	/** 客户端错误 * */
	public final static Status CLIENT_ERROR_UNKNOWN_HOST = new Status(0, "没有网络抛出unknownhost的情况");
	/** 参数错误 * */
	public final static Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(
			422);
	/** 网络连接状态码，占用[1000,1099] **/
	public final static Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(
			Status.STATUS_NETWORK_CONNECTION_FAILED, "网络连接失败");
	/** 连接错误 * */
	public final static Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(
			Status.STATUS_NETWORK_CONNECTION_TIMEOUT, "网络连接超时");
	/** 请求拦截器 **/
	public final static Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(
			Status.STATUS_CANCLE_BY_INTERCEPTOR, "请求拦截器终止请求");
	/**
	 * Code 1000 is both the unknown connector error and the lower bound of the connector range
	 * checked by isConnectorError.
	 */
	public final static Status CONNECTOR_ERROR_UNKNOWN = new Status(Status.STATUS_UNKNOWN_ERROR,
			"网络连接未知错误");

	/** 错误状态码阀值 * */
	public static final int STATUS_UNKNOWN_ERROR = 1000;
	public static final int STATUS_NETWORK_CONNECTION_FAILED = 1001;
	public static final int STATUS_NETWORK_CONNECTION_TIMEOUT = 1002;
	public static final int STATUS_CANCLE_BY_INTERCEPTOR = 1101;
	// ----------------- 请求成功的状态码 -------------------------
	public final static Status SUCCESS_ACCEPTED = new Status(202);
	public final static Status SUCCESS_CREATED = new Status(201);
	/** 服务器无返回，一般为返回标记 **/
	public final static Status SUCCESS_NO_CONTENT = new Status(204);
	/** 成功 * */
	public final static Status SUCCESS_OK = new Status(200);

	/**
	 * 验证是否是客户端错误
	 * 
	 * @param code
	 *            状态码
	 * @return 是否是客户端错误
	 */
	public static boolean isClientError(int code) {
		return code >= 400 && code <= 499;
	}

	/**
	 * 验证是否是连接错误
	 * 
	 * @param code
	 *            状态码
	 * @return 是否是连接错误
	 */
	public static boolean isConnectorError(int code) {
		// Connector errors are the half-open range [1000, 1100), so 1099 counts but the
		// interceptor code 1101 does not, and isError(1101) is false.
		return code >= STATUS_UNKNOWN_ERROR
				&& code < (STATUS_UNKNOWN_ERROR + 100);
	}

	/**
	 * 验证是否是错误状态码（客户端、服务器或连接错误）
	 * 
	 * @param code
	 *            状态码
	 * @return 是否是错误状态码
	 */
	public static boolean isError(int code) {
		// Codes outside these three ranges, such as 0 for an unknown host or 3xx redirects, are
		// neither errors nor successes.
		return isClientError(code) || isServerError(code)
				|| isConnectorError(code);
	}

	/**
	 * 验证是否是服务器错误
	 * 
	 * @param code
	 *            状态码
	 * @return 是否是服务器错误
	 */
	public static boolean isServerError(int code) {
		return code >= 500 && code <= 599;
	}

	/**
	 * 验证是否是请求成功的状态码
	 * 
	 * @param code
	 *            状态码
	 * @return 是否是请求成功的状态码
	 */
	public static boolean isSuccess(int code) {
		return code >= 200 && code <= 299;
	}

	/**
	 * 状态码
	 */
	private int code;

	/**
	 * 状态码描述
	 */
	private String description = "";

	/**
	 * 构造函数
	 * 
	 * @param code
	 *            状态码
	 */
	public Status(int code) {
		this.code = code;
	}

	/**
	 * 构造函数
	 * 
	 * @param code
	 *            代码
	 * @param description
	 *            描述
	 */
	public Status(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public final boolean equals(Object obj) {
		// Equality looks only at the code, so two instances with different descriptions are equal.
		return (obj instanceof Status) && ((Status) obj).getCode() == this.code;
	}

	/**
	 * 获取状态码
	 * 
	 * @return 状态码
	 */
	public final int getCode() {

		return code;
	}

	/**
	 * 获取状态码描述
	 * 
	 * @return 描述
	 */
	public final String getDescription() {
		return description;
	}

	@Override
	public final int hashCode() {
		// Hashes the decimal string of the code, which keeps hashCode consistent with equals since
		// both depend on the code alone.
		return ("" + getCode()).hashCode();
	}

	/**
	 * 验证当前状态码是否是错误状态码
	 * 
	 * @return 是否是错误状态码
	 */
	public final boolean isError() {
		return Status.isError(code);
	}

	/**
	 * 验证当前状态码是否是请求成功的状态码
	 * 
	 * @return 是否是请求成功的状态码
	 */
	public final boolean isSuccess() {
		return Status.isSuccess(code);
	}

	/**
	 * 设置描述
	 * 
	 * @param description
	 *            描述
	 */
	public final void setDescription(String description) {
		// The shared constants are mutable through this setter, so changing a constant's
		// description affects every user of it.
		this.description = description;
	}
}
