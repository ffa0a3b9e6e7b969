/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDb interface. Every method forwards its arguments
 * unchanged to the wrapped database and returns its result. Callers therefore get exactly the
 * Android semantics for return values, transactions and exceptions.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.database.SQLExceptionWrapper;

public class UcSQLiteDbImp implements ISQLiteDb {
    /**
     * Set once in the constructor and never replaced; every call goes to this one connection.
     */
    private SQLiteDatabase db;

    public UcSQLiteDbImp(SQLiteDatabase db) {
        // No null check here, so a null database only fails on the first forwarded call.
        this.db = db;
    }

    @Override
    public void beginTransaction() {
        // Android transaction order applies: begin, do the work, setTransactionSuccessful, then
        // endTransaction in a finally block; ending without marking success rolls the work back.
        db.beginTransaction();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLExceptionWrapper {
        // The body does no wrapping, so any android.database.SQLException from the database
        // propagates as is rather than as SQLExceptionWrapper.
        db.execSQL(sql, bindArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Per the Android API, the result is the new row id or -1 when the insert fails.
        return db.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        // conflictAlgorithm is one of the SQLiteDatabase.CONFLICT_* constants, passed through
        // untouched.
        return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        // limit is a SQL LIMIT clause string such as "20" or "40,20", handed straight to Android.
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }
}
