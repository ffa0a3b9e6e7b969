/*
 * Session type codes. getSession sends the code as session_type. Each constant registers itself in
 * a lazily created SparseArray, so forValue maps 0 to 3 back to a constant and any other code to
 * null.
 */
package com.nd.smartcan.accountclient.proxy;

import android.util.SparseArray;

/**
 * UC 会话类型
 */
public enum UCSessionType {
    /** 注册 */
    REGISTER(0),
    /** 登录 */
    LOGIN(1),
    /** 重置密码 */
    RESET_PASSWORD(2),

    /**
     * This constant is still registered under 3, so forValue(3) returns it even though it is
     * deprecated.
     */
    @Deprecated
    RESET_PASSWORD3(3);

    private int intValue;
    private static SparseArray<UCSessionType> mappings;

    /**
     * The map is created lazily because the constant constructors call this before any later
     * static field initializer would run.
     */
    private static synchronized SparseArray<UCSessionType> getMappings() {
        if (mappings == null) {
            mappings = new SparseArray<>();
        }
        return mappings;
    }

    private UCSessionType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static UCSessionType forValue(int value) {
        return getMappings().get(value);
    }
}
