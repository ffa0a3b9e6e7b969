/*
 * Holds the update server's reply as mapped by JsonUtils: a code, where "0" means success to the
 * checker, a message, and the VersionInfo data. code and msg default to "" rather than null.
 */
package com.nd.smartcan.frame.update;

import java.io.Serializable;

/**
 * 客户端升级服务器返回数据
 */
public class VersionEntity implements Serializable{
    /***消息码**/
    private String code = "";
    /**数据内容**/
    private VersionInfo data;
    /**返回消息内容*/
    private String msg = "";
    
    public String getCode() {
        return code;
    }
    
    public VersionInfo getData() {
        return data;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setData(VersionInfo data) {
        this.data = data;
    }
    
    public void setMsg(String msg1) {
        this.msg = msg1;
    }
}
