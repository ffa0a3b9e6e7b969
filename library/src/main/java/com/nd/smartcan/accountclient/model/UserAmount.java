/*
 * Holds the user count that Jackson reads from a response's user_amount field, ignoring any other
 * fields.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 组织节点下的用户数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserAmount {

    @JsonProperty("user_amount")
    private long userAmount;

    public long getUserAmount() {
        return userAmount;
    }
}
