/*
 * Runs HTTP requests over HttpURLConnection and returns an Apache HttpResponse whose entity wraps
 * the live response stream. performRequest loops over execute, which resolves the URL through
 * NetworkOptions (server override, then optional URL conversion for plain http), opens and
 * configures the connection, sets headers and the method body, then copies status and headers into
 * the response. Non-2xx codes become NetworkException, except for one extra attempt after a 408.
 * Timeouts go to the request's RetryPolicy, which either lets the loop run again or throws.
 * createConnection is the hook subclasses override to supply the connection.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.base.ByteArrayPool;
import com.nd.android.smartcan.network.exception.NetworkException;
import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.mime.TypedInput;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.retry.RetryPolicy;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 处理网络提交，返回的httpEntity可直接操作流
 *
 *
 */
@SuppressWarnings("deprecation")
public class NetworkClientImpl implements NetworkClient {

    private final HostnameVerifier hostnameVerifier;
    private final SSLSocketFactory sslSocketFactory;

    protected final ByteArrayPool mPool;
    /**
     * Counts 408 retries and is reset to 0 at the start of each performRequest call.
     */
    private int retryCount = 0;

    /**
     * 构造器.
     */
    public NetworkClientImpl() {
        this(null, null);
    }

    public NetworkClientImpl(SSLSocketFactory sslSocketFactory) {
        this(sslSocketFactory, null);
    }

    public NetworkClientImpl(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        this.sslSocketFactory = sslSocketFactory;
        this.mPool = new ByteArrayPool(4096);
    }

    /**
     * 创建connection连接.
     *
     * @param url            url
     * @param networkRequest 请求
     * @return connection连接
     * @throws IOException
     */
    private HttpURLConnection createConfiguredConnection(URL url, NetworkRequest networkRequest)
            throws IOException {
        HttpURLConnection connection = createConnection(url);
        // Connect timeout comes from getTimeoutMs and read timeout from getReadTimeoutMs; with
        // NetworkRequest defaults these are 15000 and 20000 ms.
        int timeoutMs = networkRequest.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(networkRequest.getReadTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The casts rely on https URLs opening an HttpsURLConnection; a null factory or verifier
        // leaves the connection's own defaults in place.
        if ("https".equals(url.getProtocol())) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        return connection;
    }

    /**
     * getInputStream throws for error statuses such as 404, so the error stream is used instead
     * and callers can still read the error body. The stream stays open for the caller, and content
     * length is -1 when the server sends none.
     */
    private static HttpEntity buildEntity(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * 请求.
     *
     * @param networkRequest networkRequest
     * @return 返回HttpResponse
     * @throws IOException
     */
    private BasicHttpResponse execute(NetworkRequest networkRequest) throws IOException {
        /** 原始的url地址 */
        String originalUrl = NetworkOptions.server(networkRequest.getUrl());

        /** 原始的url对象 */
        URL urlObject = new URL(originalUrl);

        // Host and port are captured before any conversion so the Host headers below keep naming
        // the server the caller asked for; getPort is -1 when the URL has no explicit port.
        String originalHost = urlObject.getHost();
        int originalPort = urlObject.getPort();

        //是否进行过urlConvert
        boolean isConverted = false;

        /** 如果有进行DNS 替换 */
        if (NetworkOptions.getUrlConverter() != null
            && networkRequest.isOptimizeDns()
            && isHttpUrl(urlObject)) {
            /*替换成转换后的url*/
            String mapUrl = NetworkOptions.getUrlConverter().convertUrl(originalUrl);
            /** 如果被拦截器拦截,则阻止继续向该url发送请求 */
            if (mapUrl == null) {
                // A null from the converter means the URL is refused; this IOException reaches
                // performRequest with no response and becomes NoConnectionException.
                throw new IOException("URL blocked by rewriter: " + originalUrl);
            }
            /** 如果converted返回出来不为null,则说明被转换了,使用新的url进行请求 */
            isConverted = true;
            // An unparsable converted URL throws MalformedURLException here, which performRequest
            // turns into a RuntimeException.
            urlObject = new URL(mapUrl);
        }

        /** 根据url创建connection连接 */
        HttpURLConnection connection = createConfiguredConnection(urlObject, networkRequest);

        // Caller headers go on first so the setRequestProperty call below replaces any Host the
        // caller added.
        for (Header header : networkRequest.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        // Host头始终使用原始url的host和端口
        String host = originalHost;
        if (originalPort >= 0) {
            host += ":" + originalPort;
        }
        connection.setRequestProperty("Host", host);
        if (isConverted) {
            connection.setRequestProperty("FiddlerHost", host);
        }
        /** 在经过转化的url中，带上原始host */
        if (isConverted) {
            host = originalHost;
            if (originalPort >= 0) {
                host += ":" + originalPort;
            }
            connection.setRequestProperty("x-online-host", host);
        }

        // Method and body come after all headers, because writing the body opens the output stream
        // and connects, after which request properties can no longer be set.
        applyMethod(connection, networkRequest);
        /** Http 1.1协议 */
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);

        int responseCode = -1;
        /** 获取response code */
        responseCode = connection.getResponseCode();
        // 非200-300之间的返回码
        if (responseCode < 200 || responseCode >= 300) {
            // -1 also falls in this range, so an unreadable status is logged before the exception
            // below.
            logResponse(connection, originalUrl, responseCode + "");
        }
        /** 如果请求没有到达响应码, 则抛出异常 */
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        /** 初始化Status Line对象 */
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
            connection.getResponseCode(), connection.getResponseMessage());
        /** 初始化HttpResponse对象 */
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        /** 初始化HttpEntity对象 */
        response.setEntity(buildEntity(connection));

        /** 设置header内容 */
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields()
            .entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is skipped; only the
            // first value of a multi-valued header is copied.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }

        return response;
    }

    /**
     * 异常重试.
     *
     * @param networkRequest networkRequest
     * @param perform        PerformException
     * @throws PerformException
     */
    private static void retry(NetworkRequest networkRequest, PerformException perform) throws PerformException {
        // Delegates to the request's policy: a normal return lets performRequest loop and send
        // again, and a thrown PerformException ends the request.
        RetryPolicy retryPolicy = networkRequest.getRetryPolicy();
        try {
            retryPolicy.retry(perform);
        } catch (PerformException e) {
            throw e;
        }
    }

    /**
     * Maps NetworkRequest method codes 0 to 7 to verbs (0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5
     * OPTIONS, 6 TRACE, 7 PATCH). Only POST, PUT and PATCH send the body, and any other code
     * throws IllegalStateException. getOutput never returns null because NetworkRequest creates a
     * form-encoded body on demand.
     */
    static void applyMethod(HttpURLConnection connection, NetworkRequest request) throws IOException {
        TypedOutput body = request.getOutput();
        switch (request.getMethod()) {
            // -1 sends POST only for a non-empty body; with an empty body no method is set, so the
            // connection's default GET applies. The content type comes from getBodyContentType,
            // which reads the same output's mime type.
            case -1: {
                // Deprecated behavior for overloaded methods.
                if (body.length() > 0) {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    request.getOutput().writeTo(os);
                    os.close();
                }
                break;
            }
            case 0: {
                connection.setRequestMethod("GET");
                break;
            }
            case 1: {
                connection.setRequestMethod("POST");
                writeBody(connection, body);
                break;
            }
            case 2: {
                connection.setRequestMethod("PUT");
                writeBody(connection, body);
                break;
            }
            case 3: {
                connection.setRequestMethod("DELETE");
                break;
            }
            case 4: {
                connection.setRequestMethod("HEAD");
                break;
            }
            case 5: {
                connection.setRequestMethod("OPTIONS");
                break;
            }
            case 6: {
                connection.setRequestMethod("TRACE");
                break;
            }
            case 7: {
                connection.setRequestMethod("PATCH");
                writeBody(connection, body);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown method type.");
            }
        }
    }

    private static void writeBody(HttpURLConnection connection, TypedOutput body)
        throws IOException {
        // An empty body sends no Content-Type and opens no output stream, so a POST with length 0
        // goes out bodiless. setDoOutput must precede getOutputStream, which throws otherwise.
        if (body.length() > 0) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", body.mimeType());
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            body.writeTo(os);
            os.close();
        }
    }

    private static class TypedInputStream implements TypedInput {
        private String mimeType;
        private long length;
        private InputStream stream;

        @Override
        public InputStream in() throws IOException {
            return stream;
        }

        @Override
        public long length() {
            return length;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }
    }

    /**
     * connection错误，用于打印的日志对象
     * @param connection
     * @param originalUrl
     * @param status
     */
    private void logResponse(HttpURLConnection connection, String originalUrl, String status) {
        // Logging failures are caught and only warned, so building the log message never fails the
        // request.
        if (connection != null) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("status " + status + "\n");
                sb.append("原始的url是 " + originalUrl + "\n");
                sb.append("connection.getURL()是 " + connection.getURL() + "\n");
                Logger.e("NetworkClientImpl", sb.toString());
            } catch (Exception e) {
                Logger.w(
                    "NetworkClientImpl", "打印请求日志信息异常，对业务没有影响" + e.getMessage());
            }
        }
    }

    /**
     * 是否普通的HTTP访问
     */
    private boolean isHttpUrl(URL url) {
        // Only the exact scheme "http" qualifies, so https URLs are never passed to the URL
        // converter.
        return url != null && "http".equals(url.getProtocol());
    }


    /**
     * 使用模板模式，派生类可重写以创建不同的连接
     *
     * @param url
     * @return
     * @throws IOException
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Opens through java.net.URL by default; NetworkClientOkImpl overrides this to go through
        // OkHttp, and createConfiguredConnection then applies all settings either way.
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public HttpResponse performRequest(NetworkRequest networkRequest) throws PerformException {
        // Example: a first attempt gets 408, retryCount goes from 0 to 1 and the loop sends again;
        // a second 408 throws NetworkException. Any other status outside 200 to 299 throws on the
        // first attempt.
        retryCount = 0;
        while (true) {
            HttpResponse response = null;
            try {
                // The timeout and malformed-URL clauses catch IOException subtypes and must stay
                // above the general IOException clause, or Java rejects them as unreachable.
                response = execute(networkRequest);
                /**  响应码 */
                int statusCode = response.getStatusLine().getStatusCode();
                /**  如果responseCode大于299或者小于200抛出异常 */
                if (statusCode < 200 || statusCode > 299) {
                    NetworkException e = new NetworkException(response);
                    /**  如果是请求超时则重试一次 */
                    if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT && retryCount < 1) {
                        retryCount += 1;
                    } else {
                        throw e;
                    }
                } else {
                    return response;
                }
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                /**  超时异常 */
                retry(networkRequest, new TimeoutException());
            } catch (MalformedURLException e) {
                /**  URL异常 */
                throw new RuntimeException("Bad URL " + networkRequest.getUrl(), e);
            } catch (IOException e) {
                // response is assigned only when execute returns, so an I/O failure inside execute
                // leaves it null and is reported as NoConnectionException.
                if (response != null) {
                    throw new NetworkException(response, e);
                } else {
                    throw new NoConnectionException(e);
                }
            }
        }
    }
}
