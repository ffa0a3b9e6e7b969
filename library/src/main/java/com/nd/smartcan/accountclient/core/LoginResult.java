/*
 * Holds a login or token-refresh response as Jackson maps it from snake_case fields, ignoring
 * unknown fields and parsing dates in the annotated pattern. The exception field is set by code
 * and never by JSON, so one type can carry either tokens or a failure. LoginResultConverter turns
 * a response string into an instance.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.Date;

/**
 * 登录（及刷新令牌）的结果：UC服务端返回的令牌信息；失败时exception非空
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class LoginResult {

    @JsonProperty("user_id")
    private String uid;
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("refresh_token")
    private String refreshToken;
    /**
     * Dates must match this pattern, including milliseconds and a numeric zone offset; a value in
     * any other form fails the whole parse, and the converter then returns null.
     */
    @JsonProperty("expires_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Date expireAt;
    @JsonProperty("mac_key")
    private String macKey;
    @JsonProperty("mac_algorithm")
    private String macAlgorithm;
    @JsonProperty("server_time")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Date serverTime;
    /**
     * 关联用户的id，以逗号分隔
     */
    @JsonProperty("user_items")
    private String userItems;
    /**
     * Excluded from JSON in both directions, so parsing leaves it null; callers set it to report a
     * failure.
     */
    @JsonIgnore
    private AccountException exception;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Date getExpireAt() {
        return expireAt;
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

    public Date getServerTime() {
        return serverTime;
    }

    public String getUserItems() {
        return userItems;
    }

    public void setUserItems(String userItems) {
        this.userItems = userItems;
    }

    public AccountException getException() {
        return exception;
    }

    public void setException(AccountException exception) {
        this.exception = exception;
    }

    /**
     * 把服务端返回的JSON转为LoginResult；JSON无法解析时返回null
     */
    public static class LoginResultConverter implements IJsonConverter {
        @Override
        public Object toObject(String json) {
            try {
                // Unparseable JSON is logged and gives null rather than an exception, so callers
                // must check for null before reading tokens.
                return new ObjectMapper().readValue(json, LoginResult.class);
            } catch (IOException e) {
                Logger.w("LoginResult", "toObject:" + e.getMessage());
                return null;
            }
        }
    }
}
