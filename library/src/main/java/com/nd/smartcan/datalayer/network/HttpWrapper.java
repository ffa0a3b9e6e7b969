/*
 * Builds, sends and reads back one HTTP request at a time through ClientResource, keeping the
 * request settings and the last response on the same object. Callers first gather query
 * parameters, headers, JSON body fields or a raw body string, upload files and "${key}"
 * placeholder values. exec (reached through get, post, delete or sendRequest) then resolves the
 * placeholders in the URL and body and appends the encoded query string. It attaches a body only
 * for POST, sends the request, and records the status code, the error flag and the last exception.
 * The response text is read once and cached, the parsed JSON is built lazily from it, and exec
 * clears both before each request. uniqueIdentifier rebuilds the same URL plus the sorted body
 * fields and hashes the result with MD5 to make a key for the request.
 */
package com.nd.smartcan.datalayer.network;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.core.restful.ParamsType;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpWrapper implements IHttpClientInterface {

	/**
	 * Created on the first addGetField call; while it is null, no query string is appended.
	 */
	private Map<String, String> getParams;
	private HttpEntity postEntity = null;
	/**
	 * Every constructor sets this to a new or given object. It feeds the JSON body, the form
	 * entity, the multipart fields and uniqueIdentifier.
	 */
	private JSONObject postJson;
	/**
	 * Cache filled by getJson2Std, and cleared by exec and sendRequest so a new response is parsed
	 * again.
	 */
	private Json2Std json2Std = null;

	private ClientResource clientResource;
	private HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Keys are stored already wrapped as "${key}", so stringifyWithBindings can do plain text
	 * replacement.
	 */
	private HashMap<String, Object> bindArguments;
	/**
	 * exec overwrites this through getHttpRequest, so after get(), post() or delete() it names the
	 * last method sent.
	 */
	private HTTP_Method method = HTTP_Method.GET;
	private String finalUrl;
	private HttpResponse response;
	/**
	 * null means the body has not been read yet; "" means reading failed and will not be retried.
	 */
	private String responseString = null;
	/**
	 * -1 before any request, and 0 while exec runs. It stays 0 when handelRequest throws instead
	 * of returning a response.
	 */
	private int statusCode = -1;
	private List<Object> uploadFiles = null;
	private List<String> uploadFileNames = null;
	/**
	 * Held in milliseconds; setTimeOut takes seconds and multiplies them.
	 */
	private int timeOut = 60 * 1000;
	private HashMap<String, String> mimeTypes;
	private String postString = null;
	private String url = "";
	/**
	 * Chooses ParamsType.JSON when true and ParamsType.FORM when false for the ClientResource
	 * built in getHttpRequest.
	 */
	private boolean jsonPost = true;
	private ResourceException lastException;
	private boolean error = false;
	private WrapperCallback completeBlock;

	public HttpWrapper(String url) {
		this(url, true);
	}

	public HttpWrapper(String url, boolean jsonPost) {
		this.postJson = new JSONObject();
		this.url = url;
		this.jsonPost = jsonPost;
	}

	/**
	 * 追加一个URL的方式来初始化<br/>
	 *
	 * @param uri
	 */
	public HttpWrapper(URI uri) {
		this(uri, true);
	}

	public HttpWrapper(URI uri, boolean json) {
		this.postJson = new JSONObject();
		url = uri.getScheme() + "://" + uri.getHost()
				+ (uri.getPort() != -1 ? ":" + uri.getPort() : "") + uri.getRawPath()
				+ (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
		// The URL is assembled from scheme, host, port, raw path and raw query only.
		Logger.d(HttpWrapper.class, url);
		this.jsonPost = json;
	}

	public HttpWrapper(Map<String, Object> param) {
		this(param, true);
	}

	/**
	 * 从一个Map初始化<br/>
	 *
	 * @param param
	 */
	public HttpWrapper(Map<String, Object> param, boolean json) {
		// Expects "url" to be a String and "param", when present, to be a Map. A missing "param"
		// leaves the POST fields empty.
		url = (String) param.get("url");
		this.postJson = new JSONObject();
		if (param.get("param") != null) {
			setPostJSONObject((Map<String, Object>) param.get("param"));
		}
		this.jsonPost = json;
	}

	/**
	 * Wraps a status code into a ResourceException. For status codes inside the two checked error
	 * ranges, when an entity exists, the body is read through getResponseString, which also caches
	 * it, and is parsed into ExtraErrorInfo.
	 */
	private ResourceException createException(int statusCode, Exception e) {
		Status status = new Status(statusCode);
		ExtraErrorInfo extraVo = null;
		if (((statusCode >= 400 && statusCode < 499) || (statusCode >= 500 && statusCode < 599))
				&& response != null && response.getEntity() != null) {
			String responseBody = getResponseString();
			extraVo = ExtraErrorInfo.toObject(responseBody);
		}
		ResourceException restException = new ResourceException(status);
		restException.setExtraErrorInfo(extraVo);
		restException.initCause(e);
		return restException;
	}

	/**
	 * Each key and each value is encoded with Uri.encode, and values first pass through
	 * stringifyWithBindings so placeholders are resolved before encoding. Pairs follow HashMap
	 * iteration order, not insertion order; for example, {a: "x y"} gives "a=x%20y".
	 */
	private String encodeGetParams() {
		String result = "";
		if (getParams == null || getParams.size() == 0) {
			return result;
		}

		for (Object key : getParams.keySet()) {

			String kv = Uri.encode(key.toString(), "UTF-8")
					+ "="
					+ Uri.encode(stringifyWithBindings(getParams.get(key)),
							"UTF-8");
			if (!StringUtils.isEmpty(kv)) {
				if (!StringUtils.isEmpty(result)) {
					// Prepends the text built so far, so pairs end up joined by "&".
					kv = result + "&" + kv;
				}
				result = kv;
			}
		}
		return result;
	}

	/**
	 * Turns a Map into JSONObject text, a List into JSONArray text and anything else into its
	 * toString(), then replaces placeholders in that text.
	 */
	private String stringifyWithBindings(Object object) {
		String ret = object instanceof Map ? new JSONObject(
				(Map) object).toString() : object instanceof List ? new JSONArray((List) object)
				.toString() : object.toString();

		// Returns early when there are no bindings or the text contains no "${", so no replacement
		// pass is run.
		if (bindArguments == null || bindArguments.size() == 0
				|| !ret.contains("${")) {
			return ret;
		}

		for (String key : bindArguments.keySet()) {
			Object value = bindArguments.get(key);
			if (value instanceof String) {
				// Replaces every occurrence. For example, url "/users/${id}" with
				// bindArgument("id", "42") becomes "/users/42".
				ret = ret.replace(key, (String) value);
			} else if (value instanceof Number) {
				ret = ret.replace(key, value.toString());
			} else if (value instanceof Map) {
				try {
					String reBindValue = JsonUtils
							.map2jsonStr((Map<String, Object>) value);
					// The quoted form is replaced first, so a placeholder written as a JSON string
					// becomes a raw object. For example, {"f":"${m}"} with m={a=1} becomes
					// {"f":{"a":1}}. Any unquoted occurrences are replaced next.
					ret = ret.replace("\"" + key + "\"", reBindValue);
					ret = ret.replace(key, reBindValue);
				} catch (Exception e) {
					Logger.w(HttpWrapper.class,
							"convert bind map value to string failed for "
									+ key);
				}
			} else if (value instanceof List) {
				try {
					String reBindValue = JsonUtils
							.list2jsonStr((List<Object>) value);
					ret = ret.replace("\"" + key + "\"", reBindValue);
					ret = ret.replace(key, reBindValue);
				} catch (Exception e) {
					Logger.w(HttpWrapper.class,
							"convert bind list value to string failed for "
									+ key);
				}
			} else {
				// Values of any other type, such as Boolean, leave the placeholder text unchanged;
				// they are only logged.
				Logger.w(HttpWrapper.class, "unsupport bind value type for "
						+ key);
			}
		}
		return ret;
	}

	/**
	 * Uses only one body source, in this priority: upload files, then the raw post string, then
	 * the JSON fields. getHttpRequest calls it only for POST.
	 */
	private void attachBody(ClientResource request) {
		if (uploadFiles != null) {
			makeUploadRequest(request);
		} else if (!StringUtils.isEmpty(postString)) {
			String body = stringifyWithBindings(postString);
			Logger.i(HttpWrapper.class, "post body=" + body);
			request.addField(body);
		} else if (postJson.length() != 0) {
			String postString = stringifyWithBindings(postJson.toString());
			request.addField(postString);
		}
	}

	/**
	 * Adding a key that is already present replaces its earlier value.
	 */
	public void addGetField(String key, String value) throws JSONException {
		if (getParams == null) {
			getParams = new HashMap<String, String>();
		}

		getParams.put(key, value);
	}

	public void addHeader(String fieldName, String value) {
		headers.put(fieldName, value);
	}

	public void addHeader(Map<String, String> headers) {
		this.headers.putAll(headers);
	}

	/**
	 * The map is converted to a JSONObject first so nested maps and lists become JSON values. Its
	 * keys are then merged into postJson, overwriting any existing keys with the same name.
	 */
	public void addPostDictionary(Map<String, Object> kvs) throws JSONException {
		JSONObject jo = new JSONObject(kvs);
		for (Iterator<?> iter = jo.keys(); iter.hasNext();) {
			String s = (String) iter.next();
			postJson.put(s, jo.get(s));
		}
	}

	public void addPostField(String field, int value) throws JSONException {
		postJson.put(field, value);
	}

	public void addPostField(String field, long value) throws JSONException {
		postJson.put(field, value);
	}

	public void addPostField(String field, String value) throws JSONException {
		postJson.put(field, value);
	}

	public void addPostField(String field, List<?> value) throws JSONException {
		JSONArray array = new JSONArray(value);
		postJson.put(field, array);
	}

	public void addPostField(String field, JSONArray array)
			throws JSONException {
		postJson.put(field, array);
	}

	public void addPostField(String field, JSONObject object)
			throws JSONException {
		postJson.put(field, object);
	}

	/**
	 * Parses JSON text through Json2Std and merges the resulting map; null or empty text is
	 * ignored.
	 */
	public void addPostJsonMap(String postJsonMap) throws JSONException {
		if (!StringUtils.isEmpty(postJsonMap)) {
			Json2Std json = new Json2Std(postJsonMap);
			addPostDictionary(json.getResultMap());
		}
	}

	// 仅URL和HTTPBODY里的参数支持占位符
	public void bindArgument(String key, Object value) {
		if (bindArguments == null) {
			bindArguments = new HashMap<String, Object>();
		}
		// Binding the same key again replaces its value. The whole map is also passed to
		// ClientResource in getHttpRequest.
		bindArguments.put("${" + key + "}", value);
	}

	public void delBindArgument(String key) {
		if (bindArguments != null) {
			bindArguments.remove("${" + key + "}");
		}
	}

	public boolean delete() {
		return exec(HTTP_Method.DELETE);
	}

	/**
	 * Returns true only when a response arrives with a status code from 200 to 299. If building
	 * the request fails, it returns false before statusCode, error and lastException are touched.
	 * lastException is written only on failure, so after a success it can still hold an earlier
	 * failure; check isError first.
	 */
	protected boolean exec(HTTP_Method method) {
		Logger.d(getClass(), "exec start");
		boolean result = false;
		this.responseString = null;
		this.json2Std = null;
		this.response = null;
		// 准备请求资源内容
		clientResource = getHttpRequest(method);
		if (clientResource == null) {
			return false;
		}

		// Needs clientResource, so it must run after getHttpRequest has returned a request.
		prepareHeader();

		statusCode = 0;
		try {
			clientResource.addHeader("Accept", "application/json");
			// The enum's int value, not its name, selects the HTTP verb in ClientResource.
			response = clientResource.handelRequest(method.getValue());
			statusCode = response.getStatusLine().getStatusCode();
			if ((statusCode >= 200) && (statusCode < 300)) {
				error = false;
			} else {
				lastException = createException(statusCode, null);
				error = true;
			}
		} catch (ResourceException e) {
			lastException = e;
			error = true;
			Logger.w(getClass(), "exec end, e=" + e.getMessage());
		}
		Logger.d(getClass(), "exec end");
		return error == true ? false : true;
	}

	public boolean get() {
		return exec(HTTP_Method.GET);
	}

	public WrapperCallback getCompleteBlock() {
		return completeBlock;
	}

	@Override
	public String getFinalUrl() {
		return finalUrl;
	}

	/**
	 * 初始化http请求头等
	 *
	 * @param method HTTP_Method对象
	 */
	protected ClientResource getHttpRequest(HTTP_Method method) {
		ClientResource request = null;
		if (method == null) {
			Logger.w(HttpWrapper.class, "HTTPMethod can not be null ");
			return request;
		}
		this.method = method;

		String tempUrl = stringifyWithBindings(url);
		String getString = encodeGetParams();
		if (!StringUtils.isEmpty(getString)) {
			if (!tempUrl.contains("?")) {
				tempUrl += "?" + getString;
			} else {
				tempUrl += "&" + getString;
			}
		}

		// 得到带URI参数的GET方式URL
		this.finalUrl = tempUrl;
		// 新请求资源对象
		request = new ClientResource(finalUrl);
		// 添加资源参数信息
		request.setParamsType(jsonPost?ParamsType.JSON:ParamsType.FORM);
		// 资源参数信息绑定
		request.bindArgument(bindArguments);
		// 加头信息
		for (String key : headers.keySet()) {
			request.addHeader(key, headers.get(key));
		}
		// 超时时间
		request.setReadTimeout(timeOut);
		// 是否添加包体内容
		try {
			if (method == HTTP_Method.POST
					&& (postJson.length() > 0
							|| !StringUtils.isEmpty(postString) || (uploadFiles != null && uploadFiles
							.size() > 0))) {
				Logger.i(HttpWrapper.class, "url:post request ");
				attachBody(request);
			}
		} catch (Exception ex) {
			Logger.w(HttpWrapper.class, "getHttpRequest " + ex.getMessage());
			request = null;
		}

		return request;
	}

	public HttpResponse getHttpResponse() {
		return response;
	}

	public int getHttpStatus() {
		return this.statusCode;
	}

	/**
	 * Parsed lazily from the cached response string and kept until the next request clears it.
	 */
	public Json2Std getJson2Std() {
		if (json2Std == null) {
			json2Std = new Json2Std(getResponseString());
		}
		return json2Std;
	}

	public ResourceException getLastException() {
		return lastException;
	}

	public HTTP_Method getMethod() {
		return method;
	}

	@Override
	public String getMethodString() {
		// HEAD, OPTIONS, TRACE and DEPRECATED_GET_OR_POST fall through to "POST".
		return method == HTTP_Method.GET ? "GET" : (method == HTTP_Method.POST ? "POST"
				: ((method == HTTP_Method.PUT ? "PUT"
						: (method == HTTP_Method.PATCH ? "PATCH"
								: (method == HTTP_Method.DELETE ? "DELETE" : "POST")))));
	}

	@Override
	public String getPostFields() {
		// Returns the resolved JSON text of postJson only; the raw post string and upload files
		// are not included.
		return stringifyWithBindings(postJson.toString());
	}

	/**
	 * Each field value is stringified, so nested objects become JSON text, and the pairs are
	 * form-encoded as UTF-8. Returns null when there are no fields or the encoding is refused.
	 */
	protected UrlEncodedFormEntity getPostFormEntity() throws JSONException {
		if (postJson.length() == 0) {
			return null;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (Iterator<?> iter = postJson.keys(); iter.hasNext();) {
			String name = (String) iter.next();
			String value = stringifyWithBindings(postJson.get(name));
			params.add(new BasicNameValuePair(name, value));
		}
		try {
			return new UrlEncodedFormEntity(params,
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.w(HttpWrapper.class, "UnsupportedEncodingException thows:"
					+ e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null when there are no JSON fields or the entity cannot be created.
	 */
	protected StringEntity getPostJsonEntity() {
		StringEntity se = null;
		if (postJson.length() != 0) {
			String postString = stringifyWithBindings(postJson.toString());
			Logger.i(HttpWrapper.class, "post body=" + postString);
			try {
				se = new StringEntity(postString, "UTF-8");
			} catch (Exception e) {
				Logger.w(HttpWrapper.class,
						"UnsupportedEncodingException thows:" + e.getMessage());
			}
		}

		return se;
	}

	/**
	 * Reads the entity's content stream to its end into memory, one byte at a time. It neither
	 * uses nor fills the responseString cache. Returns null when there is no response or the read
	 * fails.
	 */
	public byte[] getResponseByte() {
		byte[] responceByte = null;
		if (response != null) {
			try {
				InputStream is = null;
				is = response.getEntity().getContent();

				int readByte = 0;
				ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
				while ((readByte = is.read()) != -1) {
					memoryStream.write(readByte);
				}
				responceByte = memoryStream.toByteArray();
				memoryStream.close();
			} catch (IllegalStateException e) {
				Logger.w(getClass(), "" + e.getMessage());
			} catch (IOException e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
		return responceByte;

	}

	/**
	 * Needs a response; response is null before the first exec and while exec is running.
	 */
	public Header[] getResponseHeader(String fieldName) {
		return response.getHeaders(fieldName);
	}

	/**
	 * Hands the entity's stream straight to the caller, who must then read it. Returns null when
	 * there is no response or the stream cannot be opened.
	 */
	public InputStream getResponseInputStream() {
		InputStream is = null;
		if (response != null) {
			try {
				is = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				Logger.w(getClass(), "" + e.getMessage());
			} catch (IOException e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
		return is;

	}

	/**
	 * The first call reads the entity and caches the text, so later calls return the same string.
	 * EntityUtils.toString decodes with the entity's declared charset, or ISO-8859-1 when none is
	 * declared.
	 */
	public String getResponseString() {
		Logger.d(getClass(), "getResponseString start");
		if (this.responseString != null) {
			return this.responseString;
		}

		if (response == null) {
			return null;
		}
		try {
			String contentCharset = EntityUtils.getContentCharSet(response
					.getEntity());
			if (StringUtils.isEmpty(contentCharset)) {
				contentCharset = "ISO-8859-1";
			}
			Logger.d(getClass(), "EntityUtils.getContentCharSet, charset ="
					+ contentCharset);
			this.responseString = EntityUtils.toString(response.getEntity());
			Logger.d(HttpWrapper.class, "EntityUtils.toString, content="
					+ this.responseString);
		} catch (Exception e) {
			Logger.w(HttpWrapper.class,
					"getResponseString, e=" + e.getMessage());
			this.responseString = "";
		}
		Logger.d(getClass(), "getResponseString end");
		return this.responseString;
	}

	/**
	 * Gives the parsed result as a map, for responses whose top level is a JSON object.
	 */
	public Map<String, Object> getRetrievedJson() {
		return getJson2Std().getResultMap();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Gives the parsed result as a list, for responses whose top level is a JSON array.
	 */
	public List<Object> getlRetrievedJson() {
		return getJson2Std().getResultArray();
	}

	@Override
	public boolean isError() {
		return error;
	}

	/**
	 * Each call makes a new random multipart boundary and puts it in the Content-Type header. The
	 * JSON fields are added first as one field, and then one field per uploaded item, in the order
	 * they were added.
	 */
	protected void makeUploadRequest(ClientResource request) {
		String stringKey2 = "--www.nd.com--" + UUID.randomUUID().toString();
		request.addHeader("Connection", "Keep-Alive");
		request.addHeader("Content-Type", "multipart/form-data;boundary="
				+ stringKey2);

		if (postJson.length() != 0) {
			request.addField(postJson);
		}

		if (uploadFiles == null) {
			return;
		}
		for (int i = 0; i < uploadFiles.size(); i++) {
			Object obj = uploadFiles.get(i);

			String fileName = null;
			File file = null;
			// A Bitmap is first written to a file named after the current time in milliseconds,
			// in the app's cache folder. If the write fails, the file is still added.
			if (obj instanceof Bitmap) {
				fileName = String.valueOf(System.currentTimeMillis()) + ".png";
				ByteArrayOutputStream ms = new ByteArrayOutputStream();
				file = new File(AppContextUtils.getContext().getCacheDir(), fileName);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					((Bitmap) obj).compress(Bitmap.CompressFormat.JPEG, 100,
							bos);
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					Logger.w(getClass(), "" + e.getMessage());
				} catch (IOException e) {
					Logger.w(getClass(), "" + e.getMessage());
				}
			} else {
				// Any object other than a Bitmap is treated as a path, and the last path segment
				// becomes the part's file name.
				file = new File(obj.toString());
				fileName = file.getName();
			}
			if (file != null) {
				request.addField(fileName, file);
			}
		}
	}

	/**
	 * The table is built on the first call. The part after the last "." is looked up
	 * case-sensitively: "a.jpg" gives image/jpeg, while "a.JPG" or a name with no dot gives
	 * application/octet-stream.
	 */
	protected String mimeTypeForFileName(String filename) {
		if (mimeTypes == null) {
			mimeTypes = new HashMap<String, String>();
			mimeTypes.put("png", "image/png");
			mimeTypes.put("jpg", "image/jpeg");
			mimeTypes.put("jpeg", "image/jpeg");
			mimeTypes.put("bmp", "image/bmp");
			mimeTypes.put("gif", "image/gif");
			mimeTypes.put("ico", "image/ico");
			mimeTypes.put("tif", "image/tiff");
			mimeTypes.put("tiff", "image/tiff");
			mimeTypes.put("cur", "image/ico");

			mimeTypes.put("txt", "text/plain");
			mimeTypes.put("html", "text/html");
			mimeTypes.put("htm", "text/html");
			mimeTypes.put("doc", "application/msword");
			mimeTypes.put("docx", "application/msword");
			mimeTypes.put("pdf", "application/pdf");
		}

		int extentsionIndex = filename.lastIndexOf(".");
		String type = "application/octet-stream";
		if (extentsionIndex != -1) {
			type = mimeTypes.get(filename.substring(extentsionIndex + 1));
			type = (type == null ? "application/octet-stream" : type);
		}
		return type;
	}

	public boolean post() {
		return exec(HTTP_Method.POST);
	}

	protected void prepareHeader() {
		clientResource.addHeader(
				"User-Agent",
				"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.104 Safari/537.36");

		for (String key : headers.keySet()) {
			clientResource.addHeader(key, headers.get(key));
		}
	}

	/**
	 * Uses the method set earlier through setMethod, which defaults to GET. It forces the body to
	 * be read, so it is cached even for error responses. The return value comes from success(),
	 * which checks statusCode.
	 */
	@Override
	public boolean sendRequest() {
		// 清除已有结果
		this.responseString = null;
		this.json2Std = null;

		boolean ok = false;
		String uri = url;
		long start = System.currentTimeMillis();
		Logger.d(getClass(), "handleRequest start, uri=" + uri);
		ok = exec(this.method);
		getResponseString();
		long durationTime = System.currentTimeMillis() - start;
		Logger.d(getClass(), "handleRequest end, time=" + durationTime
				+ "ms, uri=" + uri);

		return success();
	}

	public void setCompleteBlock(WrapperCallback completeBlock) {
		this.completeBlock = completeBlock;
	}

	public void setJsonPost(boolean jsonPost) {
		this.jsonPost = jsonPost;
	}

	public void setMethod(HTTP_Method method) {
		if (method == null) {
			Logger.w(HttpWrapper.class,
					"setMethod HTTPMethod can not be null ");
			return;
		}
		this.method = method;
	}

	@Override
	public void setMethod(String method) {
		// Matching ignores case; a name that matches none of the branches leaves the current
		// method unchanged.
		if (method.equalsIgnoreCase("get")) {
			this.method = HTTP_Method.GET;
		} else if (method.equalsIgnoreCase("post")) {
			this.method = HTTP_Method.POST;
		} else if (method.equalsIgnoreCase("put")) {
			this.method = HTTP_Method.PUT;
		} else if (method.equalsIgnoreCase("patch")) {
			this.method = HTTP_Method.PATCH;
		} else if (method.equalsIgnoreCase("delete")) {
			this.method = HTTP_Method.DELETE;
		}
	}

	public void setPostEntity(HttpEntity postEntity) {
		this.postEntity = postEntity;
	}

	/**
	 * Replaces all existing JSON fields instead of merging into them.
	 */
	public void setPostJSONObject(Map<String, Object> data) {
		this.postJson = new JSONObject(data);
	}

	public void setPostJSONObject(JSONObject obj) {
		this.postJson = obj;
	}

	public void setPostJsonArray(JSONArray obj) {

	}

	public void setPostString(String postString) {
		this.postString = postString;
	}

	/**
	 * 设置超时时间，以秒为单位
	 *
	 * @param timeOut 延迟时间
	 */
	public void setTimeOut(int timeOut) {
		// For example, 30 becomes 30000 ms. Inputs above about 2147483 seconds overflow the int.
		this.timeOut = timeOut * 1000;
	}

	public boolean success() {
		// false for -1 (never sent) and 0 (failed before any response).
		return statusCode >= 200 && statusCode < 299;
	}

	public String uniqueIdentifier() {
		return uniqueIdentifier(null, null);
	}

	public String uniqueIdentifier(List<String> excludeKeyList,
								   Map<String, String> customKeyMap) {
		String tempUrl = stringifyWithBindings(url);
		String getString = encodeGetParams();
		if (!StringUtils.isEmpty(getString)) {
			if (!tempUrl.contains("?")) {
				tempUrl += "?" + getString;
			} else {
				tempUrl += "&" + getString;
			}
		}
		// 删除参数
		if (excludeKeyList != null) {
			for (String key : excludeKeyList) {
				// The key is used as a regular expression, and every parameter whose whole name
				// matches it is removed. The surrounding "&" separators are left in place, so
				// "?a=1&b=2" with "a" excluded becomes "?&b=2".
				Pattern pattern = Pattern.compile("(?<=[?&])(?:" + key + ")=" + "[^&]*");
				Matcher matcher = pattern.matcher(tempUrl);
				tempUrl = matcher.replaceAll("");
			}
		}

		// 在URL之外增加自定义参数
		if (postJson.length() != 0) {
			// Sized to the number of fields, so the key loop fills every slot exactly once.
			String[] arra = new String[postJson.length()];
			int i = 0;
			for (Iterator<?> iter = postJson.keys(); iter.hasNext();) {
				arra[i++] = (String) iter.next();
			}

			Arrays.sort(arra, String.CASE_INSENSITIVE_ORDER);

			try {
				for (int j = 0; j < arra.length; j++) {
					if ((excludeKeyList == null || !excludeKeyList
							.contains(arra[j])) && postJson.get(arra[j]) != null) {

						tempUrl += "&" + arra[j] + "="
								+ stringifyWithBindings(postJson.get(arra[j]));
					}
				}
			} catch (JSONException e) {
				Logger.w(HttpWrapper.class,
						"uniqueIdentifier encounter json error: "
								+ e.getMessage());
			}
		}
		if (!StringUtils.isEmpty(postString)) {
			tempUrl += "&" + stringifyWithBindings(postString);
		}
		if (customKeyMap != null && customKeyMap.size() > 0) {
			String[] keys = customKeyMap.keySet()
					.toArray(new String[]{});

			Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

			for (int j = 0; j < keys.length; j++) {
				if ((excludeKeyList == null || !excludeKeyList
						.contains(keys[j]))
						&& customKeyMap.get(keys[j]) != null) {
					tempUrl += "&" + keys[j] + "=" + customKeyMap.get(keys[j]);
				}
			}
		}

		Logger.d(HttpWrapper.class, "uniqueIdentifier:" + tempUrl);
		return StringUtils.getMD5(tempUrl.getBytes());
	}

	/**
	 * Appends to the upload list; a non-empty list makes a POST body multipart.
	 */
	public void uploadFile(Bitmap imageFile, String fieldName) {
		if (uploadFiles == null) {
			uploadFiles = new ArrayList<Object>();
		}
		uploadFiles.add(imageFile);

		if (uploadFileNames == null) {
			uploadFileNames = new ArrayList<String>();
		}
		uploadFileNames.add(fieldName);
	}

	/**
	 * The path is stored as given and opened as a File only when the request is built.
	 */
	public void uploadFile(String imageFilePath, String fieldName) {
		if (uploadFiles == null) {
			uploadFiles = new ArrayList<Object>();
		}
		uploadFiles.add(imageFilePath);

		if (uploadFileNames == null) {
			uploadFileNames = new ArrayList<String>();
		}
		uploadFileNames.add(fieldName);
	}

	public static interface WrapperCallback {
		public void callBack(HttpWrapper httpObj);
	}

	/**
	 * Each constant passes its int code to the shared lookup from its own constructor. forValue
	 * returns null for a code that no constant uses.
	 */
	public enum HTTP_Method {
		DEPRECATED_GET_OR_POST(-1), GET(0), POST(1), PUT(2), DELETE(3), HEAD(4), OPTIONS(
				5), TRACE(6), PATCH(7);

		private int value = 0;

		private static SparseArray<HTTP_Method> valueMap;

		/**
		 * Created lazily because enum constants are built before the enum's other static fields
		 * are set. A static initializer on valueMap would still be null when the constructors run.
		 */
		private static synchronized SparseArray<HTTP_Method> getValueMap() {
			if (valueMap == null) {
				valueMap = new SparseArray<HTTP_Method>();
			}
			return valueMap;
		}

		public static HTTP_Method forValue(int i) {
			return HTTP_Method.getValueMap().get(i);
		}

		HTTP_Method(int val) {
			this.value = val;
			getValueMap().put(val, this);
		}

		public int getValue() {
			return value;
		}

	}

}
