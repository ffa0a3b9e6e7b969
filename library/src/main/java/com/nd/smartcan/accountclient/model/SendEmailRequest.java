/*
 * Request body for sending an email, written by Jackson under snake_case keys. Because of
 * NON_NULL, a null sessionId or appUri is left out of the JSON. The int fields opType and
 * device_type are always written.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 发送邮件请求参数类
 * 
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SendEmailRequest {
    // 会话id
    @JsonProperty("session_id")
    private String sessionId;
    // 客户端的地址
    @JsonProperty("app_uri")
    private String appUri;
    // 邮件类型
    @JsonProperty("op_type")
    private int opType;

    @JsonProperty("device_type")
    private int deviceType = 1;

    /**
     * Jackson can create an instance through this constructor and then fill it through the
     * setters. In that case opType stays 0 unless it is set.
     */
    public SendEmailRequest() {}

    /**
     * 构造方法
     * 
     * @param sessionId
     * @param appUri
     * @param opType
     */
    public SendEmailRequest(String sessionId, String appUri, int opType) {
        // opType is stored as given and is not checked against the codes defined in UCEmailOpType.
        this.sessionId = sessionId;
        this.appUri = appUri;
        this.opType = opType;
    }

    /**
     * 获取 客户端的地址
     * 
     * @return appUri
     */
    @JsonProperty("app_uri")
    public String getAppUri() {
        return appUri;
    }

    /**
     * 获取 邮件类型
     * 
     * @return opType
     */
    @JsonProperty("op_type")
    public int getOpType() {
        return opType;
    }

    /**
     * 获取 会话id
     * 
     * @return sessionId
     */
    @JsonProperty("session_id")
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置 客户端的地址
     * 
     * @param appUri
     */
    @JsonProperty("app_uri")
    public void setAppUri(String appUri) {
        this.appUri = appUri;
    }

    /**
     * 设置 邮件类型
     * 
     * @param opType
     */
    @JsonProperty("op_type")
    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * 设置 会话id
     * 
     * @param sessionId
     */
    @JsonProperty("session_id")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
