/*
 * Carries the version details from a successful reply. Every field is a string defaulting to "",
 * except is_force_update, which defaults to "0"; the checker converts version_code to an int
 * before comparing.
 */
package com.nd.smartcan.frame.update;

import java.io.Serializable;

/**
 * 后台下载服务返回内容
 *
 */
public class VersionInfo implements Serializable{

    /**新版本ID**/
    public String id = "";
    /**安装包大小**/
    public String size = "";
    /**新版本名称**/
    public String version_name = "";
    /**新版本号**/
    public String version_code = "";
    
    /**强制升级**/
    public String is_force_update = "0";

    /**新版下载地址**/
    public String download_url = "";

    /**安装包校验值**/
    public String checksum = "";

    /**版本描述**/
    public String version_describe = "";

    /**patch下载地址**/
    public String patch_download_url = "";

    /**patch MD5**/
    public String patch_checksum = "";
    
    /**是否强制升级**/
    public boolean isForceUpdate(){
        // Only the exact string "1" means a forced update; null, "0" or "true" all give false.
        return is_force_update!=null&&is_force_update.equals("1");
    }
}
