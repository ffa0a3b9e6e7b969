/*
 * Builds an SSL socket factory that trusts exactly one certificate supplied as Base64 text. The
 * certificate is decoded and parsed as X.509, stored in an empty in-memory KeyStore, and handed to
 * a trust manager that backs a new SSLContext for the chosen protocol. A blank certificate or any
 * failure along the way yields null, and a blank protocol falls back to SSL.
 */
package com.nd.android.smartcan.network.util;

import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketFactoryUtils {

    public static final String DEFAULT_PROTOCOL = "SSL";

    /**
     * 创建证书SSL证书工厂
     * @param crtStr 由Base64编码后的证书内容字符串
     * @param protocol 证书协议<pre>
     * 常用的有：
     *      SSL
     *      SSLv3
     *      TLSv1
     * protocol 关键字用于指定安全套接字协议（例如 SSL、TLS）。
     * </pre>
     * @return  证书SSL证书工厂
     */
    public static SSLSocketFactory createSSLSocketFactory(String crtStr, String protocol) {
        SSLSocketFactory ssf = null;
        //1、验证参数
        if (crtStr == null || crtStr.trim().length() == 0) {
            Logger.w("SSLSocketFactoryUtils", "证书内容是空-----------");
            return ssf;
        }
        if (protocol == null || protocol.trim().length() == 0) {
            Logger.w("SSLSocketFactoryUtils", "没有设置协议 protocol 使用默认协议SSL");
            protocol = DEFAULT_PROTOCOL;
        }
        // 2、创建证书工厂
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The decoded bytes must be one certificate in a form generateCertificate can parse,
            // DER or PEM.
            InputStream in = new ByteArrayInputStream(Base64.decode(crtStr, Base64.DEFAULT));
            Certificate ca;
            try {
                ca = cf.generateCertificate(in);
                Logger.i("SSLSocketFactoryUtils", "ca=" + ((X509Certificate) ca).getSubjectDN());
            }
            finally {
                // Closing in finally releases the stream even when parsing throws; that exception
                // still reaches the outer catch and produces null.
                in.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store, so the single "ca" entry is the only trust
            // anchor and system certificates are not trusted by this factory.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance(protocol);
            // A null SecureRandom makes the context use its default source.
            context.init(null, trustManagers, null);
            ssf = context.getSocketFactory();
        }
        catch (Exception e) {
            Logger.w("SSLSocketFactoryUtils", "获取证书失败" + e.getMessage());
            return null;
        }
        return ssf;
    }

}
