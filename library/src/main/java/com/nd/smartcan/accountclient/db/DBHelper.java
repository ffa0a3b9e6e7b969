/*
 * SQLiteOpenHelper for the account database; on first creation it builds the account table through
 * AccountInfoTable. Name and version come from the caller, and DB_NAME and DB_VERSION are offered
 * as constants.
 */
package com.nd.smartcan.accountclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账号数据库帮助类
 *
 */
public final class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 10;

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "account_db";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AccountInfoTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
