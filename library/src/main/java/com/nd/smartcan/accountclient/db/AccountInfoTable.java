/*
 * Holds the table and column names for stored account data and the SQL to create and drop that
 * table. onCreate builds a CREATE TABLE IF NOT EXISTS statement with account_id as a required text
 * primary key, runs it on the given database, and returns the same SQL string.
 */
package com.nd.smartcan.accountclient.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 账号信息表
 *
 */
public final class AccountInfoTable {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private AccountInfoTable() {
    }

    /** 表名 */
    public static final String TABLE_NAME = "account_info";

    /** 第三方openId */
    public static final String COL_ACCOUNT_TP_OPEN_ID = "tp_open_id";

    public static final String COL_ACCOUNT_TP_NICK_NAME = "tp_nick_name";

    /** 账号标志 */
    public static final String COL_ACCOUNT_TP_FLAG = "tp_flag";

    public static final String COL_ACCOUNT_TP_ACCESS_TOKEN = "tp_access_token";

    public static final String COL_ACCOUNT_TP_EXPIRE_IN = "tp_expire_in";

    /** 账号Id */
    public static final String COL_ACCOUNT_ID = "account_id";

    /** 服务器时间 */
    public static final String COL_ACCOUNT_SERVER_TIME = "server_time";

    /** Oauth2认证accesstoken */
    public static final String COL_ACCOUNT_ACCESS_TOKEN = "access_token";

    /** Oauth2认证过期时间 */
    public static final String COL_ACCOUNT_TOKEN_EXPIRES_AT = "access_token_expires_at";

    /** Oauth2认证refreshToken */
    public static final String COL_ACCOUNT_REFRESH_TOKEN = "refresh_token";

    /** Oauth2认证macKey */
    public static final String COL_ACCOUNT_MAC_KEY = "mac_key";

    /** Oauth2认证macAlgorithm */
    public static final String COL_ACCOUNT_MAC_ALGORITHM = "mac_algorithm";


    /**
     * 创建账号信息表，返回建表语句
     */
    public static String onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes a repeated call on an existing database a no-op instead of an error.
        sb.append("create table IF NOT EXISTS  ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(COL_ACCOUNT_ID).append(" text not null primary key,");
        sb.append(COL_ACCOUNT_ACCESS_TOKEN).append(" text,");
        sb.append(COL_ACCOUNT_TOKEN_EXPIRES_AT).append(" text,");
        sb.append(COL_ACCOUNT_REFRESH_TOKEN).append(" text,");
        sb.append(COL_ACCOUNT_MAC_KEY).append(" text,");
        sb.append(COL_ACCOUNT_MAC_ALGORITHM).append(" text");
        sb.append(");");
        // The statement is executed here, and its text is also returned to the caller.
        db.execSQL(sb.toString());

        return sb.toString();
    }

    public static void dropTable(SQLiteDatabase db) {
        // Dropping is also conditional, so a missing table causes no error.
        db.execSQL("drop table if exists " + TABLE_NAME);
    }
}
