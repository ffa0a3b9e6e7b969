package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户角色
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Role implements Serializable {
}
