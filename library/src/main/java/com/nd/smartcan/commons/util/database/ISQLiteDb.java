/*
 * Wraps the SQLite calls the library needs, so code can run against a wrapper instead of
 * SQLiteDatabase itself. Transactions follow SQLiteDatabase's order: beginTransaction, then
 * setTransactionSuccessful on success, then endTransaction in a finally block. Ending without the
 * success mark rolls the work back.
 */
package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库操作接口，方法与android.database.sqlite.SQLiteDatabase同名同义
 */
public interface ISQLiteDb {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void execSQL(String sql);

    /**
     * Unlike the one-argument overload, this one declares SQLExceptionWrapper for a failing
     * statement.
     */
    void execSQL(String sql, Object[] bindArgs) throws SQLExceptionWrapper;

    long insert(String table, String nullColumnHack, ContentValues values);

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);

    int delete(String table, String whereClause, String[] whereArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy, String limit);

    Cursor rawQuery(String sql, String[] selectionArgs);
}
