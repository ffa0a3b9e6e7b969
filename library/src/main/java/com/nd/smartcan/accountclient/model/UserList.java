/*
 * Jackson maps a response's items array to User objects and skips unknown fields.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserList {

    @JsonProperty("items")
    private List<User> items = new ArrayList<User>();

    public List<User> getItems() {
        return items;
    }
}
