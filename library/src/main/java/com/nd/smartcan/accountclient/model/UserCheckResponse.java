/*
 * Result of the user-check call, holding a user id, a bound email and a bound mobile mapped from
 * JSON.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户检查Response
 * 
 *
 */
public class UserCheckResponse {
    /**
     * 用户id
     */
    @JsonProperty("user_id")
    private String userId;

    /**
     * 用户绑定的邮箱
     */
    @JsonProperty("email")
    private String email;

    /**
     * 用户绑定的手机
     */
    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("mobile")
    public String getMobile() {
        return mobile;
    }

    /**
     * userCheck replaces this value with its DES-decrypted form through setUserId before returning
     * the response, but only when it is non-empty.
     */
    @JsonProperty("user_id")
    public String getUserId() {
        return userId;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JsonProperty("user_id")
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
