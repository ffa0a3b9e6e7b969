package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.mime.TypedFormUrlEncoded;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.retry.RetryPolicy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 网络请求类
 *
 */
public class NetworkRequest {

    private String url;
    private int method = 0;
    private TypedOutput output;
    private List<Header> headers;
    private int timeoutMs;
    private int readTimeoutMs;
    private RetryPolicy retryPolicy;
    private boolean optimizeDns = true; //默认开启

    public boolean isOptimizeDns() {
        return optimizeDns;
    }

    /**
     * 构造器.
     */
    public NetworkRequest() {
        // Defaults are 15 s to connect and 20 s to read. The retry policy defaults to a clone of
        // NONE, so modifying it does not affect the shared instance.
        this.timeoutMs = 15000;
        this.readTimeoutMs = 20000;
        this.headers = new ArrayList<Header>();
        this.retryPolicy =  RetryPolicy.NONE.clone();
    }

    /**
     * 创建请求.
     *
     * @param url url
     * @return 网络请求
     */
    public static NetworkRequest url(String url) {
        NetworkRequest request = new NetworkRequest();
        request.url = url;
        return request;
    }

    /**
     * 添加Header.
     * @param headerName headerName
     * @param headerValue headerValue
     * @return 网络请求
     */
    public NetworkRequest addHeader(String headerName, String headerValue) {
        if (headerName != null && headerValue != null) {
            addHeader(new BasicHeader(headerName, headerValue));
        }
        return this;
    }

    /**
     * 添加Header.
     * @param header header
     * @return 网络请求
     */
    public NetworkRequest addHeader(Header header) {
        // The name check uses ==, so only the literal empty string is rejected; a non-empty header
        // replaces every earlier header with the same name.
        if (header == null
                || header.getName() == null
                || header.getName() == "") {
            return this;
        }
        // 先移除同名Header，不保留同名Header
        removeHeaders(header.getName());
        // A null value still removes existing headers with that name, so it works as a delete.
        if (header.getValue() != null) {
            headers.add(header);
        }
        return this;
    }

    /**
     * 添加多个Header.
     * @param headers headers
     * @return 网络请求
     */
    public NetworkRequest addHeaders(List<Header> headers) {
        if (headers != null) {
            for (Header header : headers) {
                // 先移除同名Header，不保留同名Header
                removeHeaders(header.getName());
                addHeader(header);
            }
        }
        return this;
    }

    /**
     * 返回 output mimeType.
     * @return output mimeType
     */
    public String getBodyContentType() {
        return output.mimeType();
    }

    /**
     * 获取Headers.
     * @return 返回Headers
     */
    public List<Header> getHeaders() {
        return headers;
    }

    /**
     *  返回请求方式<br>
     *  0. get
     *  1. post
     *  2. put
     *  3. delete
     *  4. head
     *  5. options
     *  6. trace
     *  7. patch
     * @return 请求方式
     * @see #method(int)
     */
    public int getMethod() {
        return method;
    }

    /**
     * 获取输出.
     * @return TypedOutput
     */
    public TypedOutput getOutput() {
        // The output is created lazily as a form-encoded body, which is what outputParams expects
        // unless output() has replaced it.
        if (null == output) {
            output = new TypedFormUrlEncoded();
        }
        return this.output;
    }

    /**
     * readTimeoutMs.
     * @return readTimeoutMs
     */
    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    /**
     * 获取RetryPolicy.
     * @return RetryPolicy
     */
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * 获取超时时间.
     * @return 超时时间
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 获取url.
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 指定http请求方式 <br>
     * 0. get
     * 1. post
     * 2. put
     * 3. delete
     * 4. head
     * 5. options
     * 6. trace
     * 7. patch
     * @param method 请求方式
     * @return 网络请求
     */
    public NetworkRequest method(int method) {
        this.method = method;
        return this;
    }

    /**
     * 设置是否优化Dns。
     * 为true表示支持Dns优化，相当于是http请求中的域名被ip取代了；默认为true。
     *
     * @see  com.nd.android.smartcan.network.base.UrlConverter
     * @param use use
     * @return 网络请求
     */
    public NetworkRequest optimizeDns(boolean use) {
        this.optimizeDns = use;
        return this;
    }

    /**
     * 设置Output.
     * @param  output  output
     * @param  <T> 泛型
     * @return  TypedOutput
     */
    public <T extends TypedOutput> T output(T output) {
        this.output = output;
        return output;
    }

    /**
     * 获取TypedOutput.
     * @return TypedFormUrlEncoded
     */
    public TypedFormUrlEncoded outputParams() {
        TypedOutput output = getOutput();
        // This throws if output() has already set a body that is not form-encoded.
        if (!(output instanceof TypedFormUrlEncoded)) {
            throw new IllegalArgumentException("TypedOutput Type Error");
        }
        return (TypedFormUrlEncoded) output;
    }

    /**
     * 设置超时.
     * @param readTimeoutMs readTimeoutMs
     * @return 网络请求
     */
    public NetworkRequest readTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
        return this;
    }

    /**
     * 重置url.
     *
     * @param newUrl 新的url
     * @return 网络请求
     */
    public NetworkRequest resetUrl(String newUrl) {
        this.url = newUrl;
        return this;
    }

    /**
     * 设置retryPolicy.
     * @param retryPolicy retryPolicy
     * @return 网络请求
     */
    public NetworkRequest retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * 设置超时时间.
     * @param timeoutMs 超时时间
     * @return 网络请求
     */
    public NetworkRequest timeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * 移除已有的同名Header。
     * @param name name
     * @return 网络请求
     */
    private NetworkRequest removeHeaders(String name) {
        if (name == null || name == "") {
            return this;
        }
        int size = headers.size();
        // The list is walked backwards so removing elements does not shift the indexes still to be
        // visited. Name matching is case-sensitive.
        for (int i = size - 1; i >= 0; i--) {
            Header header = headers.get(i);
            if (name.equals(header.getName())) {
                headers.remove(header);
            }
        }
        return this;
    }
}
