/*
 * Bundles the SSL socket factory and hostname verifier for a connection, with equality and hashing
 * so it can key a cache of clients. The two-argument constructor builds the factory from a
 * keystore path and protocol and, on success, records a config hash from those inputs. equals and
 * hashCode prefer that hash and fall back to the factory object; both compare the verifier by
 * reference.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.util.SSLSocketFactoryUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 请求扩展信息（用于连接池处理等）
 */
public class HttpExtendInfo {
    private SSLSocketFactory sslSocketFactory = null;
    private HostnameVerifier hostnameVerifier = null;

    private int configHash = -1;

    public HttpExtendInfo() {
    }

    public HttpExtendInfo(String jksPath, String sslVersion) {
        this.sslSocketFactory = SSLSocketFactoryUtils.createSSLSocketFactory(jksPath, sslVersion);
        if (sslSocketFactory != null) {
            // A null or blank version counts as "SSL", so ("a.jks", null) and ("a.jks", " ") get
            // the same hash: "a.jks".hashCode() * 31 + "SSL".hashCode().
            String sslV = sslVersion == null || sslVersion.trim().length() == 0 ? "SSL" : sslVersion;
            configHash = jksPath.hashCode() * 31 + sslV.hashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof HttpExtendInfo)) {
            return false;
        }

        HttpExtendInfo ro = (HttpExtendInfo) o;

        if (this.getSslSocketFactory() == null
                && ro.getSslSocketFactory() != null) {
            return false;
        }

        boolean ssl = false;
        boolean v = false;
        // configHash is set exactly when the constructor built a factory, so the else branch only
        // runs with a null local factory.
        if (configHash != -1) {
            ssl = configHash == ro.configHash;
        } else {
            // 此处若本对象没有SSLSocketFactory，则对方也没有
            ssl = this.getSslSocketFactory() == null
                    || this.getSslSocketFactory().equals(ro.getSslSocketFactory());
        }

        v = this.getHostnameVerifier() == ro.getHostnameVerifier();
        /** 所有设置项完全相同 */
        if (ssl && v) {
            return true;
        } else {
            return false;
        }
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * This hash uses configHash when it is set, as equals does, and otherwise the factory instance,
     * so objects that compare equal land in the same hash bucket of a map.
     */
    @Override
    public int hashCode() {
        return (configHash != -1 ? configHash
                : sslSocketFactory == null ? "sslSocketFactory".hashCode() : sslSocketFactory.hashCode()) * 31
                + (hostnameVerifier == null ? "hostnameVerifier".hashCode() : hostnameVerifier.hashCode());
    }

    /**
     * The verifier feeds equals and hashCode, so setting it after the object is used as a map key
     * changes which entry it matches.
     */
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }
}
