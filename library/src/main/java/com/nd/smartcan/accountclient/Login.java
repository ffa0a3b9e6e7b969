/*
 * Contract for logging in from a JSON parameter string and options, returning a LoginResult or
 * throwing ResourceException.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 登录实现：以登录参数（JSON）向认证源登录
 */
public interface Login {
    LoginResult login(String json, LoginOptions options) throws ResourceException;
}
