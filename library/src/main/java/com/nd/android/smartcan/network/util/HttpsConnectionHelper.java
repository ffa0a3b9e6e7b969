/*
 * Lazily builds and caches, under the class lock, a hostname verifier and an SSL socket factory
 * that both use the platform's default checks. The verifier is the default HttpsURLConnection
 * verifier captured when the class loads. The socket factory trusts the default system trust
 * store.
 */
package com.nd.android.smartcan.network.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * https 连接工具类.
 */
public class HttpsConnectionHelper {

    /**
     * Stays null if building the context throws, so the next call tries again and callers can
     * receive null.
     */
    private static SSLSocketFactory allHostsSocketFactory = null;
    private static HostnameVerifier allHostsVerifier = null;
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    // 使用系统默认主机名校验的Verifier
    public static synchronized HostnameVerifier getAllHostsValidVerifier() {
        if (allHostsVerifier == null) {
            allHostsVerifier = platformVerifier;
        }
        return allHostsVerifier;
    }

    // 使用系统默认证书校验的SSLSocketFactory
    public static synchronized SSLSocketFactory getAllHostsValidSocketFactory() {
        if (allHostsSocketFactory == null) {

            // 创建SSLContext
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                TrustManager[] xtmArray = tmf.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("SSL");
                // No key managers are given, so the context presents no client certificate.
                sslContext.init(null, xtmArray, new java.security.SecureRandom());
                allHostsSocketFactory = sslContext.getSocketFactory();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            catch (KeyStoreException e) {
                e.printStackTrace();
            }
            catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        return allHostsSocketFactory;
    }
}
