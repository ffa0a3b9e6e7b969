package com.nd.smartcan.core.restful;

/**
 * key-value单元
 * 
 */
public class NameValuePair {
    /** 名称 */
    private String name;

    /** 值 */
    private String value;

    /**
     * 初始化一个<code>NameValuePair</code>实例
     * 
     * @param name 名称
     * @param value 值
     */
    public NameValuePair(String name, String value) {
        // Both values may be null. The cookie string then shows them as "null".
        this.name = name;
        this.value = value;
    }

    /**
     * 获取名称
     * 
     * @return 名称
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取值
     * 
     * @return 值
     */
    public final String getValue() {
        return value;
    }

}
