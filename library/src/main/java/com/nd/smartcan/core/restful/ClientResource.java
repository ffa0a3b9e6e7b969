package com.nd.smartcan.core.restful;

import android.text.TextUtils;

import com.nd.android.smartcan.network.HttpExtendInfo;
import com.nd.android.smartcan.network.NetworkClientManager;
import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * RESTful客户端资源类.
 *
 * <p>
 * 此类作为客户端使用网络框架进行Rest请求的基类， 提供get，post，put,delete,patch接口，其返回值为String或者定义的泛型，
 * 请求异常统一使用ResourceException进行封装。
 * </p>
 *
 */
public class ClientResource {
	/** 日志Tag */
	private static final String TAG = "ClientResource";
	/** 全局绑定参数 */
	private static ConcurrentHashMap<String, Object> globalArguments = new ConcurrentHashMap<String, Object>(1);
	/** 自定义User-Agent */
	private static String defaultUserAgent;
	/** 请求URL绑定参数表 */
	private Map<String, Object> bindArguments = new HashMap<String, Object>(1);
	/** 请求Cookie参数表 */
	private List<NameValuePair> cookies;
	/** Resource URI. */
	private String resourceUri;

	/** 请求参数表 */
	private Map<String, String> paramsMap;
	/** 上传文件参数表 */
	private Map<String, File> uploadFileMap;
	/** 请求参数 */
	private Object paramsObj;
	/** 请求参数 */
	private String paramsString;
	/** 请求参数类型 */
	private ParamsType paramsType = ParamsType.JSON;

	/** 发送前是否调用BeforeSend */
	private boolean useBeforeSend = true;

	/** 默认最大重试次数 */
	public static final int DEFAULT_MAX_NUM_RETRIES = 0;
	/** 错误处理要求重发时的最大重试次数 */
	public static final int MAX_RETRY_TIME = 5;

	/** NetworkClient */
	private NetworkClientOkImpl networkClient;
	/** NetworkRequest */
	protected NetworkRequest request;

	/**
	 * 构造方法
	 *
	 * @param uri
	 *            资源uri
	 */
	public ClientResource(String uri) {
		// Delegates with no sign, so the client comes from the manager's default path with null
		// extend info.
		this(uri, null, null);
	}

	/**
	 * 构造方法
	 * @param uri
	 * @param sign
	 * @deprecated sign参数不再使用
	 */
	@Deprecated
	public ClientResource(String uri, String sign) {
		// The sign argument is dropped here; this behaves exactly like the single-argument
		// constructor.
		this(uri);
	}

	/**
	 * 构造方法
	 *
	 * @param uri
	 * @param sign
	 * @param signSecret
	 */
	public ClientResource(String uri, String sign, String signSecret) {
		// A null, empty or whitespace-only sign selects the default client and ignores signSecret;
		// otherwise sign and secret are wrapped so the manager can return a client keyed by them.
		if ((sign == null) || (sign.trim().length() == 0)) {
			networkClient = NetworkClientManager.instance().getNetworkClient(null);
		} else {
			final HttpExtendInfo e = new HttpExtendInfo(sign, signSecret);
			networkClient = NetworkClientManager.instance().getNetworkClient(e);
		}

		// The raw uri keeps its ${name} placeholders; they are only substituted when a request is
		// sent, so bindings made after construction still apply.
		this.resourceUri = uri;
		this.request = NetworkRequest.url(this.resourceUri);

		// 超时时间
		setConnectionTimeout(10000);
		// Defaults are 10000 ms to connect and 60000 ms to read; the setters below ignore values
		// of zero or less, so these stay in force unless a positive value replaces them.
		setReadTimeout(60000);
		// 默认重试次数
		setRetryAttempts(DEFAULT_MAX_NUM_RETRIES);

		// 初始化Accept-Language
		addHeader("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());

		// The static default user agent is read once, at construction; changing it later does not
		// touch instances already built.
		if (!TextUtils.isEmpty(defaultUserAgent)) {
			addHeader("User-Agent", defaultUserAgent);
		}
	}

	/* 私有   ****************************************************************************************************************************************************** */
	/**
	 * 获取参数bindArguments中的字符串
	 *
	 * @param bindArguments
	 *            绑定参数Map
	 * @param key
	 *            参数的key
	 * @return 参数的value(string类型)
	 */
	private String getArgumentString(Map<String, Object> bindArguments, String key) {
		// A key bound to null yields an empty string, so its placeholder is removed from the uri
		// rather than replaced by the text "null".
		return (bindArguments.get(key) == null) ? "" : bindArguments.get(key).toString();
	}

	/* 静态   ****************************************************************************************************************************************************** */
	/**
	 * 绑定全局参数
	 *
	 * @param key
	 *            参数名
	 * @param value
	 *            参数
	 */
	public static void bindGlobalArgument(String key, Object value) {
		// Empty keys are ignored; a null value is allowed here and is stored as an empty string,
		// so it later becomes an empty substitution.
		if (!ClientResourceUtils.isEmptyString(key)) {
			globalArguments.put(key, (value == null) ? "" : value);
		}
	}

	/**
	 * 绑定全局参数
	 *
	 * @param bindMap
	 *            绑定参数Map
	 */
	public static void bindGlobalArgument(Map<String, Object> bindMap) {
		// A null or empty map is a no-op; existing keys are overwritten by the incoming values.
		if ((bindMap != null) && (!bindMap.isEmpty())) {
			globalArguments.putAll(bindMap);
		}
	}

	/**
	 * 删除此全局可绑定的URI参数
	 *
	 * @param key
	 *            URI 参数
	 */
	public static void delbindGlobalArgument(String key) {
		// Removes the binding for every instance, since globalArguments is static and shared.
		if (!ClientResourceUtils.isEmptyString(key)) {
			globalArguments.remove(key);
		}
	}

	/**
	 * 删除此全局可绑定的URI参数
	 *
	 * @param bindMap
	 *            绑定参数表Map
	 */
	public static void delbindGlobalArgument(Map<String, Object> bindMap) {
		// Only the keys of bindMap matter; its values are not compared before removal.
		if ((bindMap != null) && (!bindMap.isEmpty())) {
			for (String key : bindMap.keySet()) {
				globalArguments.remove(key);
			}
		}
	}

	/**
	 * 获取全局绑定参数Maps
	 *
	 * @return 参数表Maps
	 */
	protected final static ConcurrentHashMap<String, Object> getsBindMaps() {
		// Returns the live shared map, so changes made through it affect every instance.
		return globalArguments;
	}

	/**
	 * 设置Accept-Language
	 *
	 * @param appLanguage
	 *            应用语言(language + "-" + country)
	 */
	public static void setAppLanguage(String appLanguage) {
		// Affects the Accept-Language of instances created afterwards, because the header is added
		// in the constructor.
		ClientResourceUtils.setAppLanguage(appLanguage);
	}

	/**
	 * 设置默认User-Agent
	 *
	 * @param userAgent
	 */
	public static void setDefaultUserAgent(String userAgent) {
		// Null or empty leaves later instances without a User-Agent header from this class.
		defaultUserAgent = userAgent;
	}

	/* 公有   ****************************************************************************************************************************************************** */
	/**
	 * 添加参数对象（Object）
	 *
	 * @param obj
	 *            参数对象
	 * @return 请求对象
	 */
	public final ClientResource addField(Object obj) {
		// Replaces any earlier object; the body is built from paramsType, paramsString, paramsObj,
		// paramsMap and uploadFileMap together when the request is sent.
		this.paramsObj = obj;
		return this;
	}

	/**
	 * 添加参数字符串
	 *
	 * @param paramsJsonStr
	 *            参数的Json字符串
	 * @return 请求对象
	 */
	public final ClientResource addField(String paramsJsonStr) {
		// Replaces any earlier string; a null here just clears it.
		this.paramsString = paramsJsonStr;
		return this;
	}

	/**
	 * 添加需要上传的文件参数键值对(Field)
	 *
	 * @param key
	 *            键
	 * @param file
	 *            文件对象
	 * @return 返回ClientResource对象本身
	 */
	public final ClientResource addField(String key, File file) {
		// The map is created lazily, so getUploadFileMap returns null until a file is added.
		if (null == uploadFileMap) {
			uploadFileMap = new HashMap<String, File>();
		}
		// A repeated key replaces the earlier file.
		uploadFileMap.put(key, file);
		return this;
	}

	/**
	 * 添加参数键值对
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 请求对象
	 */
	public final ClientResource addField(String key, String value) {
		// The map is created before the null check, so even an ignored call leaves paramsMap
		// non-null and empty.
		if (null == paramsMap) {
			paramsMap = new HashMap<String, String>();
		}

		// A null key or value is silently skipped rather than stored.
		if ((key == null) || (value == null)) {
			return this;
		}

		// A repeated key overwrites the previous value.
		paramsMap.put(key, value);
		return this;
	}

	/**
	 * 添加参数键值对
	 *
	 * @param parametersMap
	 *            参数键值对
	 * @return 请求对象
	 */
	public final ClientResource addField(Map<String, String> parametersMap) {
		// parametersMap must not be null; putAll is called on it without a check.
		if (null == paramsMap) {
			paramsMap = new HashMap<String, String>();
		}
		// Entries with null values are copied as-is here, unlike the single-pair overload which
		// rejects them.
		paramsMap.putAll(parametersMap);
		return this;
	}

	/**
	 * Http Request Header 请求增加自定义请求头
	 *
	 * @param key
	 * @param value
	 */
	public final void addHeader(String key, String value) {
		// Empty keys or values are skipped, so callers can pass optional values without checking
		// them first.
		if (!ClientResourceUtils.isEmptyString(key) && !ClientResourceUtils.isEmptyString(value)) {
			request.addHeader(key, value);
		}
	}

	/**
	 * 自定义Header列表
	 */
	public final void addHeader(List<Header> headerlist) {
		// Appends to the request's existing headers; the list is passed straight through without
		// filtering.
		request.addHeaders(headerlist);
	}

	/**
	 * 绑定参数
	 *
	 * @param key
	 *            参数名
	 * @param value
	 *            参数
	 */
	public final void bindArgument(String key, Object value) {
		// A null value is stored and later substitutes as an empty string.
		if (!ClientResourceUtils.isEmptyString(key)) {
			bindArguments.put(key, value);
		}
	}

	/**
	 * 绑定参数，如果已存在相同key的参数，直接替换之前的。
	 *
	 * @param bindMap
	 *            绑定参数Map
	 */
	public final void bindArgument(Map<String, Object> bindMap) {
		// Instance bindings are applied to the uri before global ones, so a key bound in both
		// places uses the instance value.
		if ((bindMap != null) && (!bindMap.isEmpty())) {
			bindArguments.putAll(bindMap);
		}
	}

	/**
	 * 删除已经绑定的URI参数
	 *
	 * @param key
	 *            已设定的URI 参数名
	 */
	public final void delBindArgument(String key) {
		// Removes only the instance binding; a global binding with the same key will still fill
		// the placeholder.
		if (!ClientResourceUtils.isEmptyString(key)) {
			bindArguments.remove(key);
		}
	}

	/**
	 * 删除已经绑定的URI参数
	 *
	 * @param bindMap
	 *            绑定参数表Map
	 */
	public final void delBindArgument(Map<String, Object> bindMap) {
		// Only keys are used; values in bindMap are ignored.
		if ((bindMap != null) && (!bindMap.isEmpty())) {
			for (String key : bindMap.keySet()) {
				bindArguments.remove(key);
			}
		}
	}

	/**
	 * DELETE请求返回泛型
	 *
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T delete(IJsonConverter jsonConverter) throws ResourceException {
		// Method code 3 is the DELETE code passed to the network request.
		final String objectToString = handleRequestString(3);
		// An empty body maps to null instead of being handed to the converter.
		if (ClientResourceUtils.isEmptyString(objectToString)) {
			return null;
		} else {
			return ClientResourceUtils.stringToObj(objectToString, jsonConverter);
		}
	}

	/**
	 * DELETE请求返回对象（json）
	 *
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T delete(Class<T> resultClassObj) throws ResourceException {
		// Method code 3 is DELETE, as in the other overloads.
		final String tempString = handleRequestString(3);
		// Empty responses return null for every result type, including String.
		if (ClientResourceUtils.isEmptyString(tempString)) {
			return null;
		} else {
			// String 类型特殊处理
			if (resultClassObj.getName().equals("java.lang.String")) {
				// For String the raw body is returned without JSON parsing, so non-JSON text is
				// still usable.
				return (T) tempString;
			} else {
				return ClientResourceUtils.stringToObj(tempString, resultClassObj);
			}
		}
	}

	/**
	 * DELETE请求
	 *
	 * @return 请求返回的数据
	 * @throws ResourceException
	 */
	public final String delete() throws ResourceException {
		// Returns the raw body, which may be empty.
		return handleRequestString(3);
	}

	/**
	 * GET请求返回泛型
	 *
	 * @param jsonConverter
	 *            JSON转换器
	 *
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T get(IJsonConverter jsonConverter) throws ResourceException {
		// Method code 0 is GET; GET never sets a request body here.
		final String objectToString = handleRequestString(0);
		if (ClientResourceUtils.isEmptyString(objectToString)) {
			return null;
		} else {
			return ClientResourceUtils.stringToObj(objectToString, jsonConverter);
		}
	}

	/**
	 * GET请求返回泛型对象（json）
	 *
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T get(Class<T> resultClassObj) throws ResourceException {
		// Empty bodies return null before the result type is checked.
		final String tempString = handleRequestString(0);
		if (ClientResourceUtils.isEmptyString(tempString)) {
			return null;
		} else {
			// String 类型特殊处理
			if (resultClassObj.getName().equals("java.lang.String")) {
				// The raw body is returned for String, which avoids a JSON parse of plain text.
				return (T) tempString;
			} else {
				return ClientResourceUtils.stringToObj(tempString, resultClassObj);
			}
		}
	}

	/**
	 * GET请求
	 *
	 * @return 请求返回的数据
	 * @throws ResourceException
	 */
	public final String get() throws ResourceException {
		// Raw body of the GET response.
		return handleRequestString(0);
	}

	/**
	 * 获取绑定的参数
	 *
	 * @return 绑定的参数Map(Object)
	 */
	protected final Map<String, Object> getBindMaps() {
		// Returns the live instance map, not a copy.
		return bindArguments;
	}

	/**
	 * 获取Cookie表
	 *
	 * @return
	 */
	protected final List<NameValuePair> getCookies() {
		// Null until setCookie adds at least one pair.
		return cookies;
	}

	/**
	 * 获取Http Request Header列表
	 */
	public final List<Header> getHeader() {
		// Reflects every header added so far, including Accept-Language and any Cookie header
		// added by earlier sends.
		return this.request.getHeaders();
	}

	/**
	 * 获取参数表Maps
	 *
	 * @return 参数表Maps
	 */
	protected final Map<String, String> getParamsMap() {
		// Null until one of the key/value addField overloads runs.
		return paramsMap;
	}

	/**
	 * 获取参数对象
	 *
	 * @return 参数对象
	 */
	protected final Object getParamsObj() {
		return paramsObj;
	}

	/**
	 * 获取参数字符串
	 *
	 * @return 参数字符串
	 */
	protected final String getParamsString() {
		return paramsString;
	}

	/**
	 * 获取Request的参数格式
	 *
	 * @return 参数格式
	 */
	protected final ParamsType getParamsType() {
		return paramsType;
	}

	/**
	 * 获取Resource URI
	 *
	 * @return resourceUri
	 */
	protected final String getResourceURI() {
		return resourceUri;
	}

	/**
	 * 获取不包含绑定参数URI
	 *
	 * @return 不包含绑定参数URI
	 */
	public final String getURI() {
		// After substitution, a greedy regex removes everything from the first leftover ${ to the
		// last }, so text between two unbound placeholders is removed too. Example:
		// "/a/${x}/b/${y}" with nothing bound gives "/a/".
		return getURIBindMap().replaceAll("\\$\\{.*\\}", "");
	}

	/**
	 * 获取绑定参数的 URI
	 *
	 * @return 绑定参数URI
	 */
	public final String getURIBindMap() {
		// Substitution runs on every call and never changes resourceUri, so the template can be
		// rebound and reused.
		String tempUri = resourceUri;
		if (bindArguments.size() > 0) {
			for (String str : bindArguments.keySet()) {
				tempUri = tempUri.replace("${" + str + "}", getArgumentString(bindArguments, str));
			}
		}
		// Global bindings fill only placeholders left after instance bindings.
		if (globalArguments.size() > 0) {
			// Iterating a ConcurrentHashMap's key set tolerates concurrent changes from other
			// threads.
			for (String str : ((AbstractMap<String, Object>) globalArguments).keySet()) {
				tempUri = tempUri.replace("${" + str + "}", getArgumentString(globalArguments, str));
			}
		}

		return tempUri;
	}

	/**
	 * 获取ClientResource设置的文件参数表
	 *
	 * @return 返回参数为File类型的参数集
	 */
	protected final Map<String, File> getUploadFileMap() {
		return uploadFileMap;
	}

	/**
	 * 同步方式处理请求，发起请求直接处理返回
	 *
	 * @param method
	 *            请求的方法类型
	 * @return 请求的响应
	 * @throws ResourceException
	 */
	protected final HttpResponse handleRequest(int method) throws ResourceException {
		// Uses the instance setting; the overload allows the BeforeSend hook to be skipped per
		// call.
		return handleRequest(method, useBeforeSend);
	}

	/**
	 * 同步方式处理请求，发起请求直接处理返回
	 *
	 * @param method
	 * @param beforesend 是否使用BeforeSend
	 * @return
	 * @throws ResourceException
	 */
	protected final HttpResponse handleRequest(int method, boolean beforesend) throws ResourceException {
		// 处理安全拦截
		SecurityDelegate.getInstance().doIntercept();

		// The uri is resolved again and pushed into the shared request, so the latest bindings
		// apply to this send.
		String uri = getURI();
		this.request.resetUrl(uri);

		// handleError返回此值时重新发送请求
		int reSend = 1;
		// The delegate gives the security hooks access to this resource and the method code.
		RequestDelegateImpl requestDelegate = new RequestDelegateImpl(this, method);

		// The Cookie header is added on every call without removing the earlier one, so repeated
		// sends on one instance append duplicate Cookie headers.
		String cookiesString = ClientResourceUtils.turnCookieListToString(cookies);
		if (!ClientResourceUtils.isEmptyString(cookiesString)) {
			this.request.addHeader("Cookie", cookiesString);
		}

		// The method must be set before the loop so retries reuse it.
		this.request.method(method);
		int retryTimes = 0;
		// Exits only by returning a response or throwing.
		while (true) {
			try {
				// 处理BeforeSend
				if (beforesend) {
					// BeforeSend runs again before every attempt, so hooks can refresh headers
					// such as credentials before a resend.
					SecurityDelegate.getInstance().handleBeforeSend(requestDelegate);
				}

				// 框架按照当前策略进行重试策略
				return networkClient.performRequest(this.request);
			} catch (PerformException e) {
				// 错误处理
				final ResourceException ex = ClientResourceUtils.toResourceException(e);
				// Resends only when the error handler asks; any other result throws at once.
				if (SecurityDelegate.getInstance().handleError(requestDelegate, ex) == reSend) {
					// The error-handler resends are counted separately from the network retry
					// policy set by setRetryAttempts.
					retryTimes++;
					// Allows up to MAX_RETRY_TIME (5) resends, so 6 attempts at most; the sixth
					// failure is thrown.
					if (retryTimes <= MAX_RETRY_TIME) {
						continue;
					}
				}
				// 抛异常
				throw ex;
			}
		}
	}

	/**
	 * 同步方式处理请求，发起请求直接处理数据到String后，返回String
	 *
	 * @param method
	 *            请求的方法类型
	 * @return String
	 * @throws ResourceException
	 */
	protected final String handleRequestString(int method) throws ResourceException {
		// The uri is computed only for logging; handleRequest resolves it again.
		String uri = getURI();
		long startTimeMillis = System.currentTimeMillis();
		Logger.i(TAG, "handleRequest start, uri=" + uri);
		String ret;
		try {
			final HttpResponse response = handleRequest(method);
			// The whole body is read into memory as a string.
			ret = ClientResourceUtils.readFromInputStream(response);

			long costTimeMillis = System.currentTimeMillis() - startTimeMillis;
			Logger.i(TAG, "handleRequest end, time=" + costTimeMillis + "ms, uri=" + uri);
			return ret;
		} catch (ResourceException e) {
			long costTimeMillis = System.currentTimeMillis() - startTimeMillis;
			Logger.w(TAG, "handleRequest end, time=" + costTimeMillis + "ms, uri=" + uri);
			throw e;
		}
	}

	/**
	 * 是否启用BeforeSend
	 *
	 * @return
	 */
	public boolean isUseBeforeSend() {
		return useBeforeSend;
	}

	/**
	 * PATCH请求
	 *
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T patch(IJsonConverter jsonConverter) throws ResourceException {
		// Body building is shared by post, put and patch; any of the three reflection failures
		// becomes an unchecked IllegalArgumentException before any network call.
		boolean genTypedOutPutException = false;
		TypedOutput typedOutput = null;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		// The body is set on the shared request, so a later GET or DELETE on the same instance
		// would still carry it.
		request.output(typedOutput);
		// Method code 7 is PATCH.
		final String objectToString = handleRequestString(7);
		// An empty body returns null rather than being passed to the converter.
		if (ClientResourceUtils.isEmptyString(objectToString)) {
			return null;
		} else {
			return ClientResourceUtils.stringToObj(objectToString, jsonConverter);
		}
	}

	/**
	 * PATCH请求
	 *
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T patch(Class<T> resultClassObj) throws ResourceException {
		boolean genTypedOutPutException = false;
		TypedOutput typedOutput = null;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T patch(Class<T> resultClass) InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 7 is PATCH.
		final String tempString = handleRequestString(7);
		if (ClientResourceUtils.isEmptyString(tempString)) {
			return null;
		} else {
			// String 类型特殊处理
			if (resultClassObj.getName().equals("java.lang.String")) {
				// The raw body is returned for String results without parsing.
				return (T) tempString;
			} else {
				return ClientResourceUtils.stringToObj(tempString, resultClassObj);
			}
		}
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T patch(Object paramsObj, IJsonConverter jsonConverter) throws ResourceException {
		// Overwrites any object field set earlier and keeps it for later calls on this instance.
		addField(paramsObj);
		return patch(jsonConverter);
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T patch(Object paramsObj, Class<T> resultClassObj) throws ResourceException {
		addField(paramsObj);
		return patch(resultClassObj);
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param jsonConverter
	 *            JSON转换器
	 * @param <T>
	 *            参数类型
	 * @throws ResourceException
	 * @return 泛型对象
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T patch(String paramsString, IJsonConverter jsonConverter) throws ResourceException {
		// Sets paramsString; any paramsObj set earlier is left in place and still reaches the body
		// builder.
		addField(paramsString);
		return patch(jsonConverter);
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param resultClassObj
	 *            返回对象类型
	 * @param <T>
	 *            参数类型
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T patch(String paramsString, Class<T> resultClassObj) throws ResourceException {
		addField(paramsString);
		return patch(resultClassObj);
	}

	/**
	 * PATCH请求
	 *
	 * @return 返回字符串数据
	 * @throws ResourceException
	 */
	public final String patch() throws ResourceException {
		boolean genTypedOutPutException = false;
		TypedOutput typedOutput = null;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "String patch() NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "String patch() IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "String patch() InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 7 is PATCH; the raw response text is returned.
		return handleRequestString(7);
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsObj
	 *            设置参数
	 * @return 返回字符串数据
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String patch(Object paramsObj) throws ResourceException {
		addField(paramsObj);
		return patch();
	}

	/**
	 * PATCH请求（参数统一最后设置）
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @return 返回字符串数据
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String patch(String paramsString) throws ResourceException {
		addField(paramsString);
		return patch();
	}

	/**
	 * POST请求
	 *
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T post(IJsonConverter jsonConverter) throws ResourceException {
		TypedOutput typedOutput = null;
		boolean genTypedOutPutException = false;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			// This overload logs IllegalAccessException at error level; the others log warnings.
			Logger.e(TAG, "  <T> T post(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 1 is POST.
		final String objectToString = handleRequestString(1);
		if (ClientResourceUtils.isEmptyString(objectToString)) {
			return null;
		} else {
			return ClientResourceUtils.stringToObj(objectToString, jsonConverter);
		}
	}

	/**
	 * POST请求
	 *
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T post(Class<T> resultClassObj) throws ResourceException {
		TypedOutput typedOutput = null;
		boolean genTypedOutPutException = false;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "  <T> T post(Class<T> resultClass) InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 1 is POST.
		final String tempString = handleRequestString(1);
		if (ClientResourceUtils.isEmptyString(tempString)) {
			return null;
		} else {
			// String 类型特殊处理
			if (resultClassObj.getName().equals("java.lang.String")) {
				return (T) tempString;
			} else {
				return ClientResourceUtils.stringToObj(tempString, resultClassObj);
			}
		}
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T post(Object paramsObj, IJsonConverter jsonConverter) throws ResourceException {
		addField(paramsObj);
		return post(jsonConverter);
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 * @throws ResourceException
	 */
	@Deprecated
	public final <T> T post(Object paramsObj, Class<T> resultClassObj) throws ResourceException {
		addField(paramsObj);
		return post(resultClassObj);
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param jsonConverter
	 *            JSON转换器
	 * @param <T>
	 *            参数类型
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T post(String paramsString, IJsonConverter jsonConverter) throws ResourceException {
		addField(paramsString);
		return post(jsonConverter);
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param resultClassObj
	 *            返回对象类型
	 * @param <T>
	 *            参数类型
	 * @return 泛型对象
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 * @throws ResourceException
	 */
	@Deprecated
	public final <T> T post(String paramsString, Class<T> resultClassObj) throws ResourceException {
		addField(paramsString);
		return post(resultClassObj);
	}

	/**
	 * POST请求
	 *
	 * @return 请求数据返回字符串
	 * @throws ResourceException
	 */
	public final String post() throws ResourceException {
		TypedOutput typedOutput = null;
		boolean genTypedOutPutException = false;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, " String post() NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, " String post() IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, " String post() InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 1 is POST; the raw response text is returned.
		return handleRequestString(1);
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @return 请求返回字符串
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String post(Object paramsObj) throws ResourceException {
		addField(paramsObj);
		return post();
	}

	/**
	 * POST请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数
	 * @return 请求返回字符串
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String post(String paramsString) throws ResourceException {
		addField(paramsString);
		return post();
	}

	/**
	 * PUT请求
	 *
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T put(IJsonConverter jsonConverter) throws ResourceException {
		boolean genTypedOutPutException = false;
		TypedOutput typedOutput = null;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "put NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "put IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "put InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException) {
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 2 is PUT.
		final String objectToString = handleRequestString(2);
		if (ClientResourceUtils.isEmptyString(objectToString)) {
			return null;
		} else {
			return ClientResourceUtils.stringToObj(objectToString, jsonConverter);
		}
	}

	/**
	 * PUT请求
	 *
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 */
	public final <T> T put(Class<T> resultClassObj) throws ResourceException {
		boolean genTypedOutPutException = false;
		TypedOutput typedOutput = null;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "<T> T put(Class<T> resultClass) InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 2 is PUT.
		final String tempString = handleRequestString(2);
		if (ClientResourceUtils.isEmptyString(tempString)) {
			return null;
		} else {
			// String 类型特殊处理
			if (resultClassObj.getName().equals("java.lang.String")) {
				return (T) tempString;
			} else {
				return ClientResourceUtils.stringToObj(tempString, resultClassObj);
			}
		}
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T put(Object paramsObj, IJsonConverter jsonConverter) throws ResourceException {
		addField(paramsObj);
		return put(jsonConverter);
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T put(Object paramsObj, Class<T> resultClassObj) throws ResourceException {
		addField(paramsObj);
		return put(resultClassObj);
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param jsonConverter
	 *            JSON转换器
	 * @return 泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T put(String paramsString, IJsonConverter jsonConverter) throws ResourceException {
		addField(paramsString);
		return put(jsonConverter);
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @param resultClassObj
	 *            返回对象类型
	 * @return 返回泛型对象
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final <T> T put(String paramsString, Class<T> resultClassObj) throws ResourceException {
		addField(paramsString);
		return put(resultClassObj);
	}

	/**
	 * PUT请求
	 *
	 * @return 请求返回字符串
	 * @throws ResourceException
	 */
	public final String put() throws ResourceException {
		TypedOutput typedOutput = null;
		boolean genTypedOutPutException = false;
		try {
			typedOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString, paramsObj, paramsMap, uploadFileMap);
		} catch (NoSuchMethodException e) {
			Logger.w(TAG, "String put() NoSuchMethodException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (IllegalAccessException e) {
			Logger.w(TAG, "String put() IllegalAccessException" + e.getMessage());
			genTypedOutPutException = true;
		} catch (InvocationTargetException e) {
			Logger.w(TAG, "String put() InvocationTargetException" + e.getMessage());
			genTypedOutPutException = true;
		}
		if (genTypedOutPutException){
			throw new IllegalArgumentException("object 对象转型失败！");
		}
		request.output(typedOutput);
		// Method code 2 is PUT; the raw response text is returned.
		return handleRequestString(2);
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsObj
	 *            设置参数
	 * @return 请求返回字符串
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String put(Object paramsObj) throws ResourceException {
		addField(paramsObj);
		return put();
	}

	/**
	 * PUT请求(参数统一最后设置)
	 *
	 * @param paramsString
	 *            设置参数字符串
	 * @return 请求返回字符串
	 * @throws ResourceException
	 * @deprecated 为避免设置信息之间相互干扰，统一请求前调用addField(Object obj)设置参数
	 */
	@Deprecated
	public final String put(String paramsString) throws ResourceException {
		addField(paramsString);
		return put();
	}

	/**
	 * 设置HttpClient链接超时时间(毫秒数)，小于等于0无效
	 *
	 * @param timeoutMillis
	 *            超时时间(毫秒数)
	 */
	public final void setConnectionTimeout(int timeoutMillis) {
		// Zero or negative keeps the current value, which is 10000 ms after construction.
		if (timeoutMillis > 0) {
			this.request.timeoutMs(timeoutMillis);
		}
	}

	/**
	 * 设置cookie
	 *
	 * @param key
	 *            cookie的键
	 * @param value
	 *            cookie的值
	 */
	public final void setCookie(String key, String value) {
		if (!ClientResourceUtils.isEmptyString(key) && !ClientResourceUtils.isEmptyString(value)) {
			// A single pair is wrapped so both overloads share the append logic.
			List<NameValuePair> paramCookies = new ArrayList<NameValuePair>(1);
			paramCookies.add(new NameValuePair(key, value));
			setCookie(paramCookies);
		}
	}

	/**
	 * 设置cookieList
	 *
	 * @param cookies
	 *            cookie的List参数
	 */
	public final void setCookie(List<NameValuePair> cookies) {
		// Cookies are only appended, never replaced; setting the same name twice sends both pairs.
		if ((cookies != null) && (!cookies.isEmpty())) {
			if (this.cookies == null) {
				this.cookies = new ArrayList<NameValuePair>();
			}
			this.cookies.addAll(cookies);
		}
	}

	/**
	 * Http Request Header 新增自定义请求头
	 *
	 * @param key
	 * @param value
	 * @deprecated 请使用{@link ClientResource#addHeader(String, String)} 代替.
	 */
	@Deprecated
	public final void setCustomRequestHead(String key, String value) {
		addHeader(key, value);
	}

	/**
	 * 添加自定义Header列表
	 */
	@Deprecated
	public final void setCustomRequestHead(List<NameValuePair> headerlist) {
		final List<Header> headers = new ArrayList<Header>();
		// headerlist must not be null; each pair becomes a BasicHeader with its name and value
		// unchanged, with no empty-value filtering.
		for (NameValuePair nvp : headerlist) {
			final Header header = new BasicHeader(nvp.getName(), nvp.getValue());
			headers.add(header);
		}
		addHeader(headers);
	}

	/**
	 * 添加自定义Header列表
	 *
	 * @param headerlist
	 * @deprecated 请使用{@link ClientResource#addHeader(List)} 代替.
	 */
	@Deprecated
	public final void setCustomRequestHeads(List<org.apache.http.Header> headerlist) {
		addHeader(headerlist);
	}

	/**
	 * 设置请求的参数格式
	 *
	 * @param paramsType
	 *            参数格式
	 * @return 请求对象
	 */
	public final ClientResource setParamsType(ParamsType paramsType) {
		// A null type is stored as given.
		this.paramsType = paramsType;

		return this;
	}

	/**
	 * 设置HttpClient 可连接之后读取超时时间，小于等于0无效
	 *
	 * @param timeoutMillis
	 *            超时时间(毫秒数)
	 */
	public final void setReadTimeout(int timeoutMillis) {
		// Zero or negative keeps the current value, which is 60000 ms after construction.
		if (timeoutMillis > 0) {
			this.request.readTimeoutMs(timeoutMillis);
		}
	}

	/**
	 * 设置重试次数
	 *
	 * @param retryAttempts
	 *            重试次数，0为不重试
	 */
	public final void setRetryAttempts(int retryAttempts) {
		// This is the network layer's own retry count; it is separate from the error-handler
		// resends limited by MAX_RETRY_TIME.
		this.request.getRetryPolicy().setMaxNumRetries(retryAttempts);
	}

	/**
	 * 设置每次请求失败后系统等待时间
	 *
	 * @param waitTimeMillis
	 *            等待时间(毫秒数)
	 */
	public final void setRetryDelay(int waitTimeMillis) {
		// The wait time is handed to the retry policy without any range check.
		this.request.getRetryPolicy().setRetryWaitTime(waitTimeMillis);
	}

	/**
	 * 设置发送前是否调用BeforeSend
	 *
	 * @param useBeforeSend
	 */
	public void setUseBeforeSend(boolean useBeforeSend) {
		// Affects only later sends made through handleRequest(int).
		this.useBeforeSend = useBeforeSend;
	}

}
