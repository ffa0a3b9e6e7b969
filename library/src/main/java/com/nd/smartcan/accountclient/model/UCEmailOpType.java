/*
 * Maps integer codes to email operations. Each constant registers itself in a lazily created
 * SparseArray from its constructor, so forValue can look it up. Any unlisted code returns null.
 */
package com.nd.smartcan.accountclient.model;

import android.util.SparseArray;

/**
 * 
 * UC邮件操作类型
 *
 */
public enum UCEmailOpType {
    /** 注册 */
    REGISTER(0),

    /** 重置密码 */
    RESET_PASSWORD(1);

    private int intValue;
    private static SparseArray<UCEmailOpType> mappings;

    /**
     * The map is created lazily because enum constants are built before later static initializers
     * run. An initializer on the field would replace the filled map with an empty one.
     */
    private static synchronized SparseArray<UCEmailOpType> getMappings() {
        if (mappings == null) {
            mappings = new SparseArray<>();
        }
        return mappings;
    }

    private UCEmailOpType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static UCEmailOpType forValue(int value) {
        return getMappings().get(value);
    }
}
