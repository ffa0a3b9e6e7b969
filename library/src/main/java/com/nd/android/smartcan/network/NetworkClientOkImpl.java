/*
 * Swaps the connection source of NetworkClientImpl to OkHttp's URL factory and keeps all of the
 * parent's request handling.
 */
package com.nd.android.smartcan.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 使用OKHttp实现的网络处理客户端
 *
 */
public class NetworkClientOkImpl extends NetworkClientImpl {

    /**
     * Created once per instance; every connection this client opens comes from this factory, and
     * the parent still applies timeouts and SSL settings to each one.
     */
    private OkUrlFactory urlFactory = new OkUrlFactory(new OkHttpClient());

    public NetworkClientOkImpl() {
        this(null, null);
    }

    public NetworkClientOkImpl(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(sslSocketFactory, hostnameVerifier);
    }

    /**
     * 创建HttpURLConnection，使用OKHttp类库
     * @param url
     * @return
     * @throws IOException
     */
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
