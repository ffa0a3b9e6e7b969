/*
 * Session data returned by the server: an id, a key and an operation count, mapped from snake_case
 * JSON. UCManagerProxyImpl.getSession produces it. userCheck then uses the key to DES-encrypt and
 * decrypt values, and the id to name the session in the request.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 会话结果
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SessionResult {

    /**
     * 操作次数
     */
    @JsonProperty("op_count")
    private int opCount;

    /**
     * 会话id
     */
    @JsonProperty("session_id")
    private String sessionId;

    /**
     * 会话加密密钥
     */
    @JsonProperty("session_key")
    private String sessionKey;

    /**
     * Because this is a primitive int, it reads 0 when op_count is absent from the response.
     */
    @JsonProperty("op_count")
    public int getOpCount() {
        return opCount;
    }

    @JsonProperty("session_id")
    public String getSessionId() {
        return sessionId;
    }

    @JsonProperty("session_key")
    public String getSessionKey() {
        return sessionKey;
    }

    @JsonProperty("op_count")
    public void setOpCount(int opCount) {
        this.opCount = opCount;
    }

    @JsonProperty("session_id")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @JsonProperty("session_key")
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
