/*
 * Holds shared settings for the account store: a time format, a content provider address, and a
 * settable table name and version. The name and version feed the JSON schema built by
 * getUcManagerJsonDb, which reads their current values on each call, so any setTableName or
 * setVersion call must come before the schema is requested.
 */
package com.nd.smartcan.accountclient;

import java.text.SimpleDateFormat;

/**
 * UCManager的常量类
 */
public final class UCManagerConstant {

    /**
     * The pattern gives millisecond precision and a numeric zone offset, e.g.
     * 2016-02-18T10:00:00.000+0800; one static instance is shared by every caller.
     */
    public static final SimpleDateFormat UC_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    
    /**
     * Authority and path are fixed here and do not follow tableName, so renaming the table leaves
     * this address unchanged.
     */
    public static final String CONTENT_PROVIDER_URI = "content://com.nd.pad.smartcan.framework/account_info";

    /**
     * 数据库版本号
     */
    private static int version = 20160218;
    /**
     * Default name; setTableName replaces it for the whole process, and getTableName and the
     * schema JSON both read it.
     */
    private static String tableName = "account_info";
    
    /**
     * 账户表的建表json，表名和版本号取当前值（可由setTableName、setVersion修改）
     */
    public static String getUcManagerJsonDb() {
        // Builds a one-element array describing a single table, where each column is [name, SQL
        // type, default]; the three numeric columns default to 0 and the rest are text defaulting
        // to an empty literal.
        return "[\n  {\n    \"table_name\": \"" + tableName + "\",\n    \"version\": " + version + ",\n    \"columns\": [\n      [\n        \"account_id\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"access_token\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"access_token_expires_at\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"refresh_token\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"mac_key\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"mac_algorithm\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"server_time\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_app_key\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_flag\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_redirect_url\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_open_id\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_access_token\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_expire_in\",\n        \"BIGINT\",\n        \"0\"\n      ],\n      [\n        \"tp_nick_name\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"tp_platform_type\",\n        \"text\",\n        \"''\"\n      ],\n      [\n        \"login_time\",\n        \"INTEGER\",\n        \"0\"\n      ],\n      [\n        \"current_user\",\n        \"INTEGER\",\n        \"0\"\n      ],\n      [\n        \"is_encrypt\",\n        \"INTEGER\",\n        \"0\"\n      ],\n      [\n        \"user_items\",\n        \"text\",\n        \"''\"\n      ]\n    ]\n  }\n]";
    }

    /**
     * 构造私有方法
     */
    private UCManagerConstant() {

    }
    /**
     * 获取tablename
     * @return tablename
     */
    public static String getTableName() {
        return tableName;
    }

    /**
     * 获取数据库更新的version
     * @return version标示
     */
    public static int getVersion() {
        return version;
    }
    /**
     * 设置表名
     * @param tableName 表名
     */
    public static void setTableName(final String tableName) {
        // The value is stored as given and inserted into the schema string verbatim, without
        // quoting or escaping.
        UCManagerConstant.tableName = tableName;
    }
    /**
     * 设置版本号
     * @param versionValue 版本号
     */
    public static void setVersion(final int versionValue) {
        UCManagerConstant.version = versionValue;
    }
}
