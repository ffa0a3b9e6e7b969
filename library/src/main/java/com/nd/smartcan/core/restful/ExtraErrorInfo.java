package com.nd.smartcan.core.restful;

import android.annotation.TargetApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResourceException中扩展错误信息
 * 
 */
public class ExtraErrorInfo {

    /** json */
    private String json;

    /** 自定义的错误码 */
    private String code;

    /** 错误信息 */
    private String message;

    /** 问题 ID */
    private String id;

    /** 主机ID */
    private String host;

    /** 服务器时间 */
    private String serverTime;

    /** 特定错误场景的扩展信息 */
    private Map<String, Object> exInfo;

    /**
     * 默认构造函数
     */
    public ExtraErrorInfo() {
        // Fields start as empty strings so the getters return "" rather than null when the JSON
        // has no such key.
        this.code = "";
        this.message = "";
        this.id = "";
        this.host = "";
        this.serverTime = "";
        this.json = "";
    }

    /**
     * 初始化一个<code>ExtraErrorInfo</code>实例,设置扩展的错误信息
     * 
     * @param code 错误码
     * @param message 错误信息
     * @param id 问题 ID
     * @param host 主机ID
     * @param serverTime 服务器时间
     * @param exInfo 特定错误场景的扩展信息
     */
    public ExtraErrorInfo(String code, String message, String id, String host, String serverTime, Map<String, Object> exInfo) {
        this.code = code;
        this.message = message;
        this.id = id;
        this.host = host;
        this.serverTime = serverTime;
        this.exInfo = exInfo;
        this.json = "";
    }

    /**
     * 设置问题ID
     * 
     * @param id 问题ID
     */
    private void setID(String id) {
        this.id = id;
    }

    /**
     * 添加扩展信息
     * 
     * @param name 变量名
     * @param value 变量值
     */
    private void putExInfo(String name, Object value) {
        if (exInfo == null) {
            exInfo = new HashMap<String, Object>();
        }
        exInfo.put(name, value);
    }

    /**
     * 设置错误码
     * 
     * @param code 错误码
     */
    private void setCode(String code) {
        this.code = code;
    }

    /**
     * 设置错误信息
     * 
     * @param message 错误信息
     */
    private void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置主机ID
     * 
     * @param host 主机ID
     */
    private void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置服务器时间
     * 
     * @param serverTime 服务器时间
     */
    private void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * 把扩展的错误信息- json字符串转为对象
     * 
     * @param errorJson json字符串
     * @return ExtraErrorInfo
     */
    @TargetApi(9)
    public static ExtraErrorInfo toObject(final String errorJson) {
        ExtraErrorInfo info = new ExtraErrorInfo();
        // The raw text is kept even when it is not valid JSON, in which case the other fields stay
        // empty.
        info.setJson(errorJson);

        try {
            JSONObject json = new JSONObject(errorJson);

            Iterator<?> it = json.keys();

            while (it.hasNext()) {

                String key = it.next().toString();

                // The fixed keys fill the named fields. Any other key is kept in exInfo with its
                // raw JSON value.
                if (key.equals("code")) {
                    // getString converts non-string values, such as a numeric code, to their text
                    // form.
                    info.setCode(json.getString(key));
                } else if (key.equals("message")) {
                    info.setMessage(json.getString(key));
                } else if (key.equals("request_id")) {
                    info.setID(json.getString(key));
                } else if (key.equals("host_id")) {
                    info.setHost(json.getString(key));
                } else if (key.equals("server_time")) {
                    info.setServerTime(json.getString(key));
                } else {
                    info.putExInfo(key, json.get(key));
                }
            }

        } catch (JSONException e) {
            // A null errorJson also ends up here, because the JSONObject constructor throws for
            // null input.
            LogHandler.w("ExtraErrorInfo", "服务端返回错误信息非JSON格式:" + errorJson);
        }

        return info;

    }

    /**
     * 取得错误码
     * 
     * @return 错误码
     */
    public final String getCode() {
        return code;
    }

    /**
     * 获取扩展信息内容
     * 
     * @param key 扩展信息的键
     * @return 扩展信息
     */
    public final Object getExInfo(final String key) {
        return (exInfo == null) ? null : exInfo.get(key);
    }

    /**
     * 获取主机ID
     * 
     * @return 主机ID
     */
    public final String getHost() {
        return host;
    }

    /**
     * 取得问题ID
     * 
     * @return 问题ID
     */
    public final String getID() {
        return id;
    }

    /**
     * @return json
     */
    public String getJson() {
        return json;
    }

    /**
     * 取得错误信息
     * 
     * @return 错误信息
     */
    public final String getMessage() {
        return message;
    }

    /**
     * 获取服务器时间
     * 
     * @return 服务器时间
     */
    public final String getServerTime() {
        return serverTime;
    }

    /**
     * @param json json字符串
     */
    public void setJson(String json) {
        this.json = json;
    }

}
