/*
 * Serializable holder for the fields of a MAC token, with plain getters and setters, no validation
 * and no derived values; any field stays null until it is set.
 */
package com.nd.smartcan.accountclient.core;

import java.io.Serializable;
import java.util.Date;

/**
 * MAC令牌：access token、refresh token、过期时间、MAC密钥及算法，以及取得令牌时的服务器时间
 */
public final class MacToken implements Serializable {

    /**
     * Declared explicitly so serialized tokens keep the same id across compatible class changes;
     * it must change when the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;
    private Date expireAt;
    private String macKey;
    private String macAlgorithm;
    /**
     * Server time when the token was issued, kept separate from expireAt. Both are Date objects
     * stored by reference, so a later change to a Date passed to a setter shows up here.
     */
    private Date currentTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Date getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(Date expireAt) {
        this.expireAt = expireAt;
    }

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    /**
     * 取得（或刷新）令牌时的服务器时间
     */
    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }
}
