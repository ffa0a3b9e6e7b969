/*
 * Search fields for users, each mapped to the wire name that getValue returns.
 */
package com.nd.smartcan.accountclient.core;

/**
 * 用户搜索的字段：用户名、用户组织编码、用户昵称、用户姓名
 */
public enum ATTFilter {
    UserName("user_name"),
    OrgUserCode("org_user_code"),
    NickName("nick_name"),
    RealName("real_name");

    private final String value;

    ATTFilter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
