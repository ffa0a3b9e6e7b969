package com.nd.smartcan.frame.commonUpFile.Bean;

/**
 * 上传文件夹形式上传数据
 */
public class FileDataTask extends BaseWantUpDataTask {
    /**
     * 完成上传文件后广播一个 </p> .intent 过滤动作名称
     * 
     * @return
     */
    public String getBroadcastAction() {

        return null;
    }

    /**
     * 上传文件时间段,格式:yyyy-MM-dd HH:mm:ss ;yyyy-MM-dd HH:mm:ss; 如果格式不为null 必须要设置 格式化多线程日期类
     * 
     * return null 不过滤时间排
     * 
     * 
     * @return
     */
    public String getUpFileTimeSection() {

        return null;
    }

}
