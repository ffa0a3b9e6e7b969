package com.nd.smartcan.frame.commonUpFile.Bean;

/**
 * 上传已存储到数据库的文件 任务<搜索条件> 可以根据 提供给的 字段参数自动组装成 数据库的查询条件；
 * 
 */
public class DbDataTask extends BaseWantUpDataTask {

    /**
     * Returns null here; a subclass supplies the broadcast action name.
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

    public String getformatUpDataClassName() {

        return null;
    }

    /**
     * 
     * 组装数据库的 文件字段内容
     * 
     * @param DbId
     * @param stringFiledName
     * @param Value
     * @return
     */
    public String getDbData(String DbId, String stringFiledName, String[] Value)
    {
        return null;

    }

}
